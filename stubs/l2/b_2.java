// Stand-in for the renamed default random-number generator the first commit imports: hands on to kotlin-stdlib's.
package l2;

import kotlin.random.Random;

public final class b_2 extends c_2 {
    @Override
    public int nextBits(int bitCount) {
        return Random.Default.nextBits(bitCount);
    }
}
