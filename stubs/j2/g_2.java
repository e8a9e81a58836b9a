// Stand-in for the renamed Kotlin constructor marker the first commit imports: a type only, never used as a value.
package j2;

public final class g_2 {
    private g_2() {
    }
}
