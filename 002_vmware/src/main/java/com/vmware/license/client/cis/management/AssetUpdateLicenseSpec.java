package com.vmware.license.client.cis.management;

import java.net.URI;

/**
 * Specification for updating assets with license.
 */
public class AssetUpdateLicenseSpec {
   private URI _assetRef;
   private URI _licenseRef;
   private boolean _placeInEvaluation;
   
   /**
    * The constructor goes through the setters, so a subclass overriding them changes construction.
    * Null references are stored without any check.
    */
   public AssetUpdateLicenseSpec(URI assetRef, URI licenseRef,
         boolean placeInEvaluation) {
      setAssetRef(assetRef);
      setLicenseRef(licenseRef);
      setPlaceInEvaluation(placeInEvaluation);
   }
   
   /**
    * Asset URI that should have the given license
    */
   public URI getAssetRef() {
      return _assetRef;
   }
   
   public void setAssetRef(URI assetRef) {
      this._assetRef = assetRef;
   }
   
   /**
    * License URI that should be given to the asset
    */
   public URI getLicenseRef() {
      return _licenseRef;
   }
   
   public void setLicenseRef(URI licenseRef) {
      _licenseRef = licenseRef;
   }
   
   /**
    * Specify whether the Asset should be placed in evaluation mode or not.
    */
   public boolean isPlaceInEvaluation() {
      return _placeInEvaluation;
   }
   
   public void setPlaceInEvaluation(boolean placeInEvaluation) {
      _placeInEvaluation = placeInEvaluation;
   }
}
