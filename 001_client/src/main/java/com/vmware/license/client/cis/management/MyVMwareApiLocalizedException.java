package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.util.LicensingMethodFault;
import com.vmware.vise.core.model.data;

/**
 * A custom MyVMware API exception with a unique ID for each type
 * of exception
 */
@data
public class MyVMwareApiLocalizedException extends LicensingMethodFault {

   public enum ApiErrorId {
      EXPIRED_AUTHENTICATION_TOKEN,
      INVALID_CREDENTIALS,
      TIMEOUT,
      OTHER
   }

   private static final long serialVersionUID = 1L;

   /**
    * Public and non-final, so it can be reassigned after construction. A null id passed in is
    * stored as is.
    */
   public ApiErrorId apiErrorId;

   /**
    * Constructor
    * @param apiErrorId the unique id of this exception
    * @param message descriptive message
    */
   public MyVMwareApiLocalizedException(ApiErrorId apiErrorId, String message) {
      // Passes null as the parent's first argument, so apiErrorId and the message carry what
      // identifies the error.
      super(null, message);
      this.apiErrorId = apiErrorId;
   }
}
