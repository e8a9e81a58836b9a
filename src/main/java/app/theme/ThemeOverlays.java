/*
 * Builds a themed context for a view from its attributes. The style named by materialThemeOverlay,
 * resolved through the attributes and the default style, becomes a ContextThemeWrapper, and the
 * view's own theme attribute is then applied on top of it. When no overlay resolves, the original
 * context is returned.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlays {
   private static final int[] overlayAttrs = new int[]{android.R.attr.theme, R.attr.theme};
   private static final int[] styleAttrs = new int[]{R.attr.materialThemeOverlay};

   private static int getOverlayThemeId(Context context, AttributeSet attrs) {
      TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs);
      // The platform theme attribute wins, the library's is used only when the platform one is
      // absent, and 0 means neither was set.
      int themeId = array.getResourceId(0, 0);
      int fallbackId = array.getResourceId(1, 0);
      array.recycle();
      if (themeId == 0) {
         themeId = fallbackId;
      }

      return themeId;
   }

   private static int getStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int styleResId = 0;
      TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
      defStyleAttr = array.getResourceId(0, 0);
      array.recycle();
      if (defStyleAttr != 0) {
         styleResId = defStyleAttr;
      }

      return styleResId;
   }

   // wraps the context in the overlay theme unless it already uses that theme
   public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int resId = getStyleResId(context, attrs, defStyleAttr, defStyleRes);
      boolean alreadyWrapped;
      // An equal theme id means this context already carries the overlay, so wrapping it again is
      // skipped.
      if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == resId) {
         alreadyWrapped = true;
      } else {
         alreadyWrapped = false;
      }

      if (resId != 0 && !alreadyWrapped) {
         ContextThemeWrapper wrapper = new ContextThemeWrapper(context, resId);
         resId = getOverlayThemeId(context, attrs);
         if (resId != 0) {
            // With force set to true, the view's own theme overrides values the overlay already
            // set.
            wrapper.getTheme().applyStyle(resId, true);
         }

         context = wrapper;
      }

      return context;
   }
}
