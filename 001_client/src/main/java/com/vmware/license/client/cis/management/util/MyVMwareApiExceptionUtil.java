package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.MyVMwareApiLocalizedException;
import com.vmware.license.client.cis.management.MyVMwareApiLocalizedException.ApiErrorId;
import com.vmware.license.myvmware.client.MyVMwareClientException;

import java.util.concurrent.TimeoutException;

/**
 * Utility to handle exceptions from MyVMware Online Sync API
 */
public class MyVMwareApiExceptionUtil {

   /**
    * Search for MyVMwareClientException and TimeoutException in exception chain, and
    * convert it to MyVMwareApiLocalizedException with corresponding error code and
    * localized message.
    * If none of MyVMwareClientException and TimeoutException is found, we generate
    * a generic "other" error code.
    */
   public static Exception convertToLocalizedException(Throwable throwable) {
      // look for MyVMwareClientException in the exception chain
      MyVMwareClientException mvmce = getSpecificExceptionFromThrowableExceptionChain(
            throwable, MyVMwareClientException.class);

      // The client exception is searched first, so it wins even when a TimeoutException sits
      // closer to the top of the chain.
      if (mvmce != null) {
         return convertToMyVMwareLocalizedException(mvmce);
      }

      // look for TimeoutException in the exception chain
      TimeoutException te = getSpecificExceptionFromThrowableExceptionChain(throwable,
            TimeoutException.class);

      if (te != null) {
         String msg = ManagementUtil.getLocalizedString("myVMwareOnlineSync.apiError.timeout");
         return new MyVMwareApiLocalizedException(ApiErrorId.TIMEOUT, msg);
      }

      // otherwise, return the generic error code.
      String msg = ManagementUtil.getLocalizedString("myVMwareOnlineSync.apiError.other");
      // Also reached when throwable is null, since the chain walk then finds nothing.
      return new MyVMwareApiLocalizedException(ApiErrorId.OTHER, msg);
   }

   private static MyVMwareApiLocalizedException convertToMyVMwareLocalizedException(
         MyVMwareClientException mvmce) {
      ApiErrorId errorId = ApiErrorId.OTHER;
      String msg = null;

      // RESOURCE_NOT_FOUND is reported as OTHER. Any reason type not listed keeps errorId OTHER
      // but shows the client exception's own localized message instead of a resource string.
      switch (mvmce.getReasonType()) {
      case RESOURCE_NOT_FOUND:
      case OTHER:
         msg = ManagementUtil.getLocalizedString("myVMwareOnlineSync.apiError.other");
         errorId = ApiErrorId.OTHER;
         break;
      case ACCESS_FORBIDDEN:
         msg = ManagementUtil.getLocalizedString("myVMwareOnlineSync.apiError.accessForbidden");
         // Forbidden is reported as an expired token, not as invalid credentials.
         errorId = ApiErrorId.EXPIRED_AUTHENTICATION_TOKEN;
         break;
      case ACCESS_UNAUTHORIZED:
         msg = ManagementUtil.getLocalizedString("myVMwareOnlineSync.apiError.accessUnauthorized");
         errorId = ApiErrorId.INVALID_CREDENTIALS;
         break;
      default:
         msg = mvmce.getLocalizedMessage();
      }
      return new MyVMwareApiLocalizedException(errorId, msg);
   }

   private static <T> T getSpecificExceptionFromThrowableExceptionChain(Throwable throwable,
         Class<T> classOfT) {
      Throwable t = throwable;

      // Returns the match nearest the top of the chain. The self-cause check ends the walk at a
      // throwable that names itself as its cause.
      while (t != null) {
         if (classOfT.isInstance(t)) {
            return classOfT.cast(t);
         }
         if (t.getCause() == t) {
            break;
         }
         t = t.getCause();
      }
      return null;
   }
}
