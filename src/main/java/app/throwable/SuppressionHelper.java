/*
 * Marks one throwable as suppressed by another by calling Throwable's addSuppressed through
 * reflection, and does nothing when that method is not found. The lookup runs once, in the static
 * initializer of SuppressMethods, which also records getSuppressed. Any failure inside suppress,
 * including a null argument, leaves through sneakyThrow unchanged.
 */
package app.throwable;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class SuppressionHelper {
   public void suppress(Throwable cause, Throwable exception) {
      try {
         Intrinsics.checkNotNullParameter(cause, "cause");
         Intrinsics.checkNotNullParameter(exception, "exception");
         // Reading this field first loads SuppressMethods, so the reflective search runs on the
         // first suppress call.
         Method addSuppressed = SuppressMethods.addSuppressedMethod;
         if (addSuppressed != null) {
            addSuppressed.invoke(cause, exception);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public Random createDefault() {
      return new FallbackThreadLocalRandom();
   }

   // rethrows any throwable, checked or not, without wrapping it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased at run time, so the throwable is thrown as it is and no
      // RuntimeException is ever returned.
      throw (T) thrown;
   }

   private static final class SuppressMethods {
      public static final SuppressionHelper.SuppressMethods instance = new SuppressionHelper.SuppressMethods();
      public static final Method addSuppressedMethod;
      public static final Method getSuppressedMethod;

      static {
         Method[] throwableMethods = Throwable.class.getMethods();
         Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
         int count = throwableMethods.length;
         int index = 0;

         // look for addSuppressed taking a single Throwable
         Method addSuppressed;
         while(true) {
            if (index >= count) {
               addSuppressed = null;
               break;
            }

            addSuppressed = throwableMethods[index];
            if (Intrinsics.areEqual(addSuppressed.getName(), "addSuppressed")) {
               Class[] parameterTypes = addSuppressed.getParameterTypes();
               Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
               // singleOrNull gives null unless there is exactly one parameter, so overloads with
               // zero or several parameters are skipped.
               if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                  break;
               }
            }

            ++index;
         }

         addSuppressedMethod = addSuppressed;

         Method getSuppressed;
         index = 0;

         while(true) {
            if (index >= count) {
               getSuppressed = null;
               break;
            }

            getSuppressed = throwableMethods[index];
            // The match is by name only, so the first method called getSuppressed is kept, or null
            // if there is none.
            if (Intrinsics.areEqual(getSuppressed.getName(), "getSuppressed")) {
               break;
            }

            ++index;
         }

         getSuppressedMethod = getSuppressed;
      }
   }
}
