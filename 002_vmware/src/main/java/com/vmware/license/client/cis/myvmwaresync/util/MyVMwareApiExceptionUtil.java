/*
 * Turns any throwable raised during MyVMware online sync into a MyVMwareApiLocalizedException that
 * carries an ApiErrorId and a localized message. The cause chain is searched by category in a
 * fixed priority: a MyVMwareClientException first, then a sync preview fault whose reason is
 * invalidReport, then a TimeoutException, and otherwise OTHER. Because of this order, a chain
 * holding both a client exception and a timeout is reported as the client error. The return type
 * is Exception, but every path returns a MyVMwareApiLocalizedException. All methods are static and
 * keep no state.
 */
package com.vmware.license.client.cis.myvmwaresync.util;

import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareApiLocalizedException;
import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.vim.binding.cis.license.fault.MyVMwareSyncPreviewFault;

import java.util.concurrent.TimeoutException;

/**
 * Utility class that takes a {@link Throwable} object
 * and converts it to a localized {@link MyVMwareApiLocalizedException}.
 */
public class MyVMwareApiExceptionUtil {

   private static final String SYNC_PREVIEW_FAULT_REASON_REPORT_PARSE_ERROR = "invalidReport";

   /**
    * Converts {@link Throwable} exception to a {@link MyVMwareApiLocalizedException}.
    */
   public static Exception convertToLocalizedException(final Throwable inputException) {
      // First check if any of the inner exceptions is a specific MyVMwareAPI exception.
      final MyVMwareClientException myVMwareAPIException =
         getSpecificExceptionFromThrowableExceptionChain(inputException,
            MyVMwareClientException.class);
      if (myVMwareAPIException != null) {
         return convertToMyVMwareLocalizedException(myVMwareAPIException);
      }

      // A MyVMwareSyncPreviewFault with reason invalidReport means the
      // MyVMware report could not be processed.
      final MyVMwareSyncPreviewFault myVMwareSyncPreviewFault =
         getSpecificExceptionFromThrowableExceptionChain(inputException,
            MyVMwareSyncPreviewFault.class);
      // A preview fault with any other reason does not match here. It falls through to the timeout
      // check and then to OTHER.
      if ((myVMwareSyncPreviewFault != null) &&
          (myVMwareSyncPreviewFault.getReason().equals(MyVMwareSyncPreviewFault.ReasonType.invalidReport.name()))) {
         String localizedExceptionMessage = ManagementUtil
            .getLocalizedString("myVMwareOnlineSync.apiError.report");
         final MyVMwareApiLocalizedException.ApiErrorId apiErrorId =
            MyVMwareApiLocalizedException.ApiErrorId.REPORT_ERROR;
         return new MyVMwareApiLocalizedException(apiErrorId, localizedExceptionMessage);
      }

      // TimeoutException anywhere in the cause chain.
      final TimeoutException timeoutException =
         getSpecificExceptionFromThrowableExceptionChain(inputException,
            TimeoutException.class);
      // A timeout nested at any depth is reported as TIMEOUT, unless an earlier category already
      // matched.
      if (timeoutException != null) {
         String localizedExceptionMessage = ManagementUtil
            .getLocalizedString("myVMwareOnlineSync.apiError.timeout");
         final MyVMwareApiLocalizedException.ApiErrorId apiErrorId =
            MyVMwareApiLocalizedException.ApiErrorId.TIMEOUT;
         return new MyVMwareApiLocalizedException(apiErrorId, localizedExceptionMessage);
      }

      // Exception not categorized above.
      String localizedExceptionMessage = ManagementUtil
         .getLocalizedString("myVMwareOnlineSync.apiError.other");
      final MyVMwareApiLocalizedException.ApiErrorId apiErrorId =
         MyVMwareApiLocalizedException.ApiErrorId.OTHER;
      // A null input also ends here, because the chain walk finds nothing in a null chain.
      return new MyVMwareApiLocalizedException(apiErrorId, localizedExceptionMessage);
   }

   private static MyVMwareApiLocalizedException convertToMyVMwareLocalizedException(
            final MyVMwareClientException myVMwareClientException) {
      String localizedExceptionMessage;
      MyVMwareApiLocalizedException.ApiErrorId apiErrorId = MyVMwareApiLocalizedException.ApiErrorId.OTHER;
      // ACCESS_FORBIDDEN maps to EXPIRED_AUTHENTICATION_TOKEN, and ACCESS_UNAUTHORIZED maps to
      // INVALID_CREDENTIALS. RESOURCE_NOT_FOUND and OTHER share the generic message.
      switch (myVMwareClientException.getReasonType()) {
      case ACCESS_FORBIDDEN:
         localizedExceptionMessage = ManagementUtil
            .getLocalizedString("myVMwareOnlineSync.apiError.accessForbidden");
         apiErrorId = MyVMwareApiLocalizedException.ApiErrorId.EXPIRED_AUTHENTICATION_TOKEN;
         break;
      case ACCESS_UNAUTHORIZED:
         localizedExceptionMessage = ManagementUtil
            .getLocalizedString("myVMwareOnlineSync.apiError.accessUnauthorized");
         apiErrorId = MyVMwareApiLocalizedException.ApiErrorId.INVALID_CREDENTIALS;
         break;
      case RESOURCE_NOT_FOUND:
      case OTHER:
         localizedExceptionMessage = ManagementUtil
            .getLocalizedString("myVMwareOnlineSync.apiError.other");
         apiErrorId = MyVMwareApiLocalizedException.ApiErrorId.OTHER;
         break;
      default:
         // For a reason type not listed above, the id stays OTHER from its initialization, but the
         // message is the client exception's own localized message rather than a resource string.
         localizedExceptionMessage = myVMwareClientException.getLocalizedMessage();
         break;
      }
      return new MyVMwareApiLocalizedException(apiErrorId, localizedExceptionMessage);
   }

   /**
    * The walk starts at the outermost throwable and moves inward through getCause. The first
    * instance of the type wins, and subclasses match through isInstance.
    */
   private static <T> T getSpecificExceptionFromThrowableExceptionChain(final Throwable throwable,
         final Class<T> specificExceptionClass) {
      // Walk the cause chain and return the first exception of the requested type.
      for (Throwable currentException = throwable; (currentException != null);
            currentException = currentException.getCause()) {
         if (specificExceptionClass.isInstance(currentException)) {
            return specificExceptionClass.cast(currentException);
         }

         // Check if this exception has cyclic cause, in such case we can return.
         if (currentException.getCause() == currentException) {
            break;
         }
      }

      // A null result tells the caller to try the next category.
      return null;
   }

}
