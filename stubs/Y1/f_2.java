// Stand-in for the renamed Kotlin array helpers the first commit imports: hands on to kotlin-stdlib.
package Y1;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class f_2 {
    /** A list view of the array. */
    public static List h(Object[] array) {
        return ArraysKt.asList(array);
    }

    /** The array's only element, or null when it has none or more than one. */
    public static Object m(Object[] array) {
        return ArraysKt.singleOrNull(array);
    }
}
