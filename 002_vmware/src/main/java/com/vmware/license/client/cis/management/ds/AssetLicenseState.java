package com.vmware.license.client.cis.management.ds;

//the license state of an asset
public enum AssetLicenseState {
   /**
    * Renaming a constant changes the text that name() and valueOf use.
    */
   LICENSED, EVALUATION, UNLICENSED;
}
