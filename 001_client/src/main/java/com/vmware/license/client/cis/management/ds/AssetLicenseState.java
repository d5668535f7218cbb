package com.vmware.license.client.cis.management.ds;

import com.vmware.vise.core.model.data;

/**
 * Represents the various states of licensing of an asset.
 */
@data
public enum AssetLicenseState {

   /**
    * An asset's state is stored apart from its evaluation and assigned license fields.
    */
   LICENSED,
   EVALUATION,
   UNLICENSED;
}
