package com.vmware.license.client.cis.management.ds;

// possible reasons why a license can t be assigned to a set of assets at assiging to an asset
public enum LicenseAssignRestriction {
   /**
    * Constant names are the text that name() and valueOf use.
    */
   ExpiredLicense, EmbeddedOemLicense;
}
