/*
 * Supplies Robolectric with a shadow class for TabHost and one for its nested TabSpec, which a
 * test can name in its @Config shadows in place of the built-in ones.
 */
package com.ixteria.lotteryquickpick.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost and its TabSpec keep the tabs in a list of their own and
 * never add their indicators to the TabWidget, which MainActivity reads. These shadows implement
 * nothing, so the real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
