package com.vmware.license.client.cis.management;

/**
 * Provided from license management editor on exceptional condition occurrence.
 */
public class ManagementException extends RuntimeException {

   /**
    * NOT_AUTHORIZED is set only through the two-argument constructor. The other constructors
    * always report OTHER.
    */
   public enum ReasonType {
      NOT_AUTHORIZED,
      OTHER
   }

   private final ReasonType _reasonType;
   
   private static final long serialVersionUID = 1L;

   /**
    * Ctor with exception.
    * 
    * @param cause
    *           the cause of the exception
    */
   public ManagementException(Throwable cause) {
      super(cause);
      _reasonType = ReasonType.OTHER;
   }
   
   /**
    * Ctor with custom message.
    * 
    * @param message
    *           the exception message
    */
   public ManagementException(String message) {
      super(message);
      _reasonType = ReasonType.OTHER;
   }

   /**
    * Ctor with custom message and reason type.
    *
    * @param message the exception message
    * @param reasonType the exception reason type
    */
   public ManagementException(String message, ReasonType reasonType) {
      // The reason type is stored as given, so getReasonType can return null.
      super(message);
      _reasonType = reasonType;
   }

   /**
    * Get the reason type of the management exception
    *
    * @return the excpetion reason type
    */
   public ReasonType getReasonType() {
      return _reasonType;
   }
}
