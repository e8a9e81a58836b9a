// Stand-in for the renamed Kotlin random-number generator type the first commit imports: kotlin-stdlib's Random.
package l2;

public abstract class c_2 extends kotlin.random.Random {
}
