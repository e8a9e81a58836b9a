// Stand-in for the renamed Kotlin collection helper the first commit imports: hands on to kotlin-stdlib.
package Y1;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    /** The two collections zipped into pairs, as long as the shorter one. */
    public static List B(Iterable first, Iterable second) {
        return CollectionsKt.zip(first, second);
    }
}
