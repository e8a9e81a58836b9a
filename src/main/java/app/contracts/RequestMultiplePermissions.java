package app.contracts;

import Y1.C_2;
import Y1.f_2;
import Y1.l_2;

import android.content.Intent;

import j2.g_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class RequestMultiplePermissions extends ActivityResultContract {
   public static final RequestMultiplePermissions.Companion Companion = new Companion(null);

   @Override
   public Map parseResult(int resultCode, Intent intent) {
      // -1 is RESULT_OK. A non-OK result, a missing intent or missing arrays all return the same
      // C_2.d() value.
      if (resultCode != -1) {
         return C_2.d();
      }
      if (intent == null) {
         return C_2.d();
      }
      String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
      int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
      if (grantResults != null && permissions != null) {
         // Built in the order of grantResults so it lines up index by index with permissions.
         Collection grantedList = new ArrayList<>(grantResults.length);
         for (int result : grantResults) {
            // 0 is PERMISSION_GRANTED; every other code maps to false.
            grantedList.add(result == 0);
         }
         // pair each permission with whether it was granted
         return C_2.i((Iterable) l_2.B((Iterable) f_2.h(permissions), grantedList));
      }
      return C_2.d();
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The parameter is never used; this only delegates to the private constructor.
       */
      public Companion(g_2 marker) {
         this();
      }
   }
}
