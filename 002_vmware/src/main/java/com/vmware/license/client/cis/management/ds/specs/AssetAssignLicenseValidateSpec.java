package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.management.AssetType;

import java.net.URI;

/**
 * This class is a parameter object for all assign license validation.
 */
public class AssetAssignLicenseValidateSpec {
   /**
    * References to the initial licenses of the selected assets.
    */
   public URI[]         initialLicensesRefs;
   /**
    * {@link AssetType} of the selected assets.
    */
   public AssetType assetType;
}
