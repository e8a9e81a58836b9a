// Stand-in for the renamed Kotlin map helpers the first commit imports: hands on to kotlin-stdlib.
package Y1;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class C_2 {
    /** An empty map. */
    public static Map d() {
        return MapsKt.emptyMap();
    }

    /** The map of the given pairs, in their order. */
    public static Map i(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }
}
