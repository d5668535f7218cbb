package com.vmware.license.client.management.editor;

/**
 * Exception thrown when LicenseService is absent, or it is temporarily
 * unavailable.
 */
public class LicenseServiceUnavailableException extends Exception {
   private static final long serialVersionUID = 1L;
   
   private String _serviceId;
   
   /**
    * Wraps the underlying failure; no service id is known, so getServiceId returns null.
    */
   public LicenseServiceUnavailableException(Throwable cause) {
      super(cause);
      _serviceId = null;
   }
   
   /**
    * No cause is attached here.
    */
   public LicenseServiceUnavailableException(String serviceId) {
      _serviceId = serviceId;
   }
   
   /**
    * Returns the licenseservice guid
    * @return licenseservice guid
    */
   public String getServiceId() {
      return _serviceId;
   }
}
