package com.vmware.license.client.report.dump;

/**
 * Exception thrown in case of dump generation errors.
 */
public class DumpGeneratorException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * The service id. 
    * If this field is null, this is an attribute of some non-communication issue.
    */
   private String _serviceId;

   /**
    * Constructor.
    * 
    * @param t [required] Original exception.
    */
   public DumpGeneratorException(Throwable t) {
      super(t);
   }

   /**
    * Constructor.
    * 
    * @param serviceId [required] The failing service id. 
    * @param t [required] Original exception.
    */
   public DumpGeneratorException(String serviceId, Throwable t) {
      super(t);
      // The one-argument constructor leaves the service id null. This marks setup failures, such
      // as zip or signer creation, that no single service caused.
      _serviceId = serviceId;
   }
   
   /**
    * Gets the failing service id.
    * @return  The failing service id.
    */
   public String getServiceId() {
      return _serviceId;
   }
}
