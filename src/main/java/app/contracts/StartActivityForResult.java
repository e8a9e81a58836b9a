/*
 * Passes an activity's result code and returned intent through unchanged, wrapped together as one
 * ActivityResult; the nested Companion holds no state.
 */
package app.contracts;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartActivityForResult extends ActivityResultContract {
   public static final StartActivityForResult.Companion Companion = new Companion(null);

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      return new ActivityResult(resultCode, intent);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
