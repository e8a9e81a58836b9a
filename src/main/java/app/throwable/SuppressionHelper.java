package app.throwable;

import Y1.f_2;

import j2.l_2;

import java.lang.reflect.Method;

public class SuppressionHelper {
   public void suppress(Throwable cause, Throwable exception) {
      // Does nothing when no addSuppressed method was found. Any reflection error, including the
      // target's own exception, is rethrown unchecked.
      try {
         l_2.e(cause, "cause");
         l_2.e(exception, "exception");
         Method addSuppressed = SuppressMethods.addSuppressedMethod;
         if (addSuppressed != null) {
            addSuppressed.invoke(cause, exception);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public l2.c_2 createDefault() {
      return new l2.b_2();
   }

   // rethrows any throwable, checked or not, without wrapping it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased, so it never fails. The RuntimeException return type lets callers write
      // "throw sneakyThrow(...)".
      throw (T) thrown;
   }

   private static final class SuppressMethods {
      public static final SuppressionHelper.SuppressMethods instance = new SuppressionHelper.SuppressMethods();
      public static final Method addSuppressedMethod;
      public static final Method getSuppressedMethod;

      static {
         // getMethods includes inherited public methods in no fixed order, so both lookups scan by
         // name.
         Method[] throwableMethods = Throwable.class.getMethods();
         l_2.d(throwableMethods, "throwableMethods");
         int count = throwableMethods.length;
         int start = 0;
         int index = 0;

         // look for addSuppressed taking a single Throwable
         Method addSuppressed;
         while(true) {
            if (index >= count) {
               addSuppressed = null;
               break;
            }

            addSuppressed = throwableMethods[index];
            if (l_2.a(addSuppressed.getName(), "addSuppressed")) {
               Class[] parameterTypes = addSuppressed.getParameterTypes();
               l_2.d(parameterTypes, "it.parameterTypes");
               if (l_2.a(f_2.m(parameterTypes), Throwable.class)) {
                  break;
               }
            }

            ++index;
         }

         // Null when not found; suppress then becomes a no-op.
         addSuppressedMethod = addSuppressed;
         int total = throwableMethods.length;

         Method getSuppressed;
         // The second scan restarts from the beginning and matches by name only, without checking
         // parameters.
         index = start;

         while(true) {
            if (index >= total) {
               getSuppressed = null;
               break;
            }

            getSuppressed = throwableMethods[index];
            if (l_2.a(getSuppressed.getName(), "getSuppressed")) {
               break;
            }

            ++index;
         }

         getSuppressedMethod = getSuppressed;
      }
   }
}
