package com.vmware.license.client.cis.management.ds;

// suite license type for a suite component in a specific license
public enum SuiteLicenseType {
   /**
    * Constant names, spelling included, are the text that name() and valueOf use.
    */
   PRIMARY_EXENDED,
   PRIMARY,
   SECONDARY,
   NONE;
}
