package com.vmware.license.client.cis.management;

import java.net.URI;

/**
 * Spec class that encapsulates the information needed for
 * updating an asset's assigned license.
 *
 */
public class AssetUpdateLicenseSpec {

   /**
    * Neither URI is checked for null; the spec holds whatever the caller passes.
    */
   private URI _assetRef;
   private URI _licenseRef;
   /**
    * Primitive, unlike the two URIs: it cannot be left unset and is false unless given.
    */
   private boolean _placeInEvaluation;

   /**
    * Public constructor for the asset update license spec object.
    *
    * @param assetRef URI of the asset to be updated
    * @param licenseRef URI of the license to apply to the asset
    * @param placeInEvaluation whether to place the asset in evaluation mode
    */
   public AssetUpdateLicenseSpec(URI assetRef,
                                 URI licenseRef,
                                 boolean placeInEvaluation) {
      // The constructor goes through the setters, so a check added to a setter also covers
      // construction. The spec stays mutable afterwards.
      this.setAssetRef(assetRef);
      this.setLicenseRef(licenseRef);
      this.setPlaceInEvaluation(placeInEvaluation);
   }

   /**
    * This function returns the URI reference of the asset
    * @return the asset which is being modified
    */
   public URI getAssetRef() {
      return _assetRef;
   }

   /**
    * Sets the asset to be updated with the updated license spec object
    * @param assetRef URI reference to the asset to be updated
    */
   public void setAssetRef(URI assetRef) {
      this._assetRef = assetRef;
   }

   /**
    * This function returns the URI reference of the license
    * which should be assigned to the asset
    * @return Asset license assignment
    */
   public URI getLicenseRef() {
      return _licenseRef;
   }

   /**
    * This function sets the URI reference of the license which
    * should be assigned to the asset
    * @param licenseRef : URI reference of the new license of the asset
    */
   public void setLicenseRef(URI licenseRef) {
      this._licenseRef = licenseRef;
   }

   /**
    * This function states if an asset should be set in evaluation mode or not
    * @return boolean value of whether the asset is to be placed in evaluation
    * mode or not
    */
   public boolean isPlaceInEvaluation() {
      return _placeInEvaluation;
   }

   /**
    * This function determines if the asset should be set in
    * evaluation mode or not
    * @param placeInEvaluation : boolean value of whether to move
    * the asset to evaluation mode or not
    */
   public void setPlaceInEvaluation(boolean placeInEvaluation) {
      this._placeInEvaluation = placeInEvaluation;
   }

}
