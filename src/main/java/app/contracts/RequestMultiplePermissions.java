/*
 * Turns the result of a permission request into a map from each requested permission name to true
 * when it was granted and false otherwise. Both arrays are read from the returned intent's extras.
 * The nested Companion holds no state, and its public constructor only delegates to the private
 * one.
 */
package app.contracts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestMultiplePermissions extends ActivityResultContract {
   public static final RequestMultiplePermissions.Companion Companion = new Companion(null);

   @Override
   public Map parseResult(int resultCode, Intent intent) {
      // A non-OK result, a missing intent or missing arrays all return the same empty map.
      if (resultCode != Activity.RESULT_OK) {
         return MapsKt.emptyMap();
      }
      if (intent == null) {
         return MapsKt.emptyMap();
      }
      String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
      int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
      // zip stops at the shorter list, so any extra names or codes are dropped, and toMap keeps
      // the last value for a repeated name.
      if (grantResults != null && permissions != null) {
         Collection grantedList = new ArrayList<>(grantResults.length);
         // For example, codes {0, -1} with names {A, B} give {A=true, B=false}.
         for (int result : grantResults) {
            // Every code other than PERMISSION_GRANTED maps to false.
            grantedList.add(result == PackageManager.PERMISSION_GRANTED);
         }
         // pair each permission with whether it was granted
         return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asList(permissions), grantedList));
      }
      return MapsKt.emptyMap();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
