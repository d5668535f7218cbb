/*
 * Holds two maps keyed by asset URI, each giving an array of Feature: one for features in use and
 * one for available features. Both maps are null until set, and the getters return the stored maps
 * without copying.
 */
package com.vmware.license.client.cis.management.ds;

import java.net.URI;
import java.util.Map;

public class AssignLicenseUnsupportedLicenseFeatures {
   private Map<URI, Feature[]> _assetRefToUnsupportedFeaturesInUse;
   /**
    * Kept apart from the in-use map, so an asset may appear in either map, in both, or in neither.
    */
   private Map<URI, Feature[]> _assetRefToUnsupportedAvailableFeatures;

   public Map<URI, Feature[]> getAssetRefToUnsupportedFeaturesInUse() {
      return _assetRefToUnsupportedFeaturesInUse;
   }

   public void setAssetRefToUnsupportedFeaturesInUse(
         Map<URI, Feature[]> assetRefToUnsupportedFeaturesInUse) {
      _assetRefToUnsupportedFeaturesInUse = assetRefToUnsupportedFeaturesInUse;
   }

   public Map<URI, Feature[]> getAssetRefToUnsupportedAvailableFeatures() {
      return _assetRefToUnsupportedAvailableFeatures;
   }

   public void setAssetRefToUnsupportedAvailableFeatures(
         Map<URI, Feature[]> assetRefToUnsupportedAvailableFeatures) {
      _assetRefToUnsupportedAvailableFeatures = assetRefToUnsupportedAvailableFeatures;
   }
}
