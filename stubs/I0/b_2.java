// Stand-in for the renamed material R.attr fields the first commit imports: hands on to the generated material R.
package I0;

import com.google.android.material.R;

public final class b_2 {
    public static final int Q = R.attr.theme;
    public static final int w = R.attr.materialThemeOverlay;
}
