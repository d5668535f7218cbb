package com.vmware.license.client.cis.myvmwaresync;

import com.vmware.license.client.cis.util.LicensingMethodFault;

/**
 * A type of licensing exception to be thrown when the system interacts with the MyVMware
 * API and the API returns an error. Instances of this exception type contain fully constructed
 * localized error messages and an error id. The code sending this exception
 * should populate the error description and an ApiErrorId value for this exception.
 * @see ApiErrorId
 */
public class MyVMwareApiLocalizedException extends LicensingMethodFault {
   private static final long serialVersionUID = 1L;

   public static enum ApiErrorId {
      /** MyVMware API signals client should retry and also send a new token because a
       *  previous token has expired
       */
      EXPIRED_AUTHENTICATION_TOKEN,

      /**
       * One or more credentials sent to MyVMware API are invalid (User Name, Password, etc.)
       */
      INVALID_CREDENTIALS,

      /**
       * MyVMware API signals client should retry.
       */
      TIMEOUT,

      /** MyVMware API signals an unexpected communication error with one of their backends
       */
      REPORT_ERROR,

      /**
       *  An unknown MyVMware API communication error occurred
       */
      OTHER
   }

   /**
    * Public and non-final, so holders of the exception can read or overwrite it; null if the
    * caller passed null.
    */
   public ApiErrorId apiErrorId;

   /**
    *
    * @param apiErrorId id of this fault
    * @param localizedExceptionMessage user facing error message for this fault
    */
   public MyVMwareApiLocalizedException(ApiErrorId apiErrorId,
      String localizedExceptionMessage) {
      // The first LicensingMethodFault argument is always null here; the already localized message
      // is passed on as is.
      super(null, localizedExceptionMessage);
      this.apiErrorId = apiErrorId;
   }
}
