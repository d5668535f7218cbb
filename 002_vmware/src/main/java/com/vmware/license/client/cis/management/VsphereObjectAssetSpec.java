package com.vmware.license.client.cis.management;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.uri.resolve.VapiUriSchemeUtil;

import java.net.URI;

/**
 * Encapsulate managed object reference for license management functions.
 */
public class VsphereObjectAssetSpec<T> {
   /**
    * T is unbounded, but getValue, getType and getServerGuid handle only ManagedObjectReference
    * and URI. Any other type, or null, makes them return null.
    */
   private T _vsphereObjectReference;
   private AssetType _assetType;
   
   /**
    * Create new object with Managed Object Reference..
    * 
    * @param vsphereObjectReference
    *           the referenced vSphere object
    */
   public VsphereObjectAssetSpec(T vsphereObjectReference) {
      // The asset type stays null until setAssetType is called.
      this._vsphereObjectReference = vsphereObjectReference;
   }
   
   /**
    * Create new object with Managed Object Reference.
    * 
    * @param vsphereObjectReference
    *           the referenced vSphere object
    * @param assetType
    *           the type of the asset
    */
   public VsphereObjectAssetSpec(T vsphereObjectReference, AssetType assetType) {
      this._vsphereObjectReference = vsphereObjectReference;
      this._assetType = assetType;
   }
   
   /**
    * @return the referenced vSphere object
    */
   public T getVsphereObjectReference() {
      return _vsphereObjectReference;
   }
   
   public void setVsphereObjectReference(T vsphereObjectReference) {
      this._vsphereObjectReference = vsphereObjectReference;
   }
   
   /**
    * Get the program specific identifier (e.g. MOID or FOID) of the asset, which
    * license shall be managed.
    * 
    * @return String
    */
   public String getValue() {
      // instanceof is false for null, so a null reference falls through to return null.
      if (_vsphereObjectReference instanceof ManagedObjectReference) {
         return ((ManagedObjectReference)_vsphereObjectReference).getValue();
      }
      if (_vsphereObjectReference instanceof URI) {
         return VapiUriSchemeUtil.getId((URI)_vsphereObjectReference);
      }
      return null;
   }

   /**
    * Get the type of the asset, which license shall be managed.
    * 
    * @return String
    */
   public String getType() {
      if (_vsphereObjectReference instanceof ManagedObjectReference) {
         return ((ManagedObjectReference)_vsphereObjectReference).getType();
      }
      if (_vsphereObjectReference instanceof URI) {
         return VapiUriSchemeUtil.getType((URI)_vsphereObjectReference);
      }
      return null;
   }
   
   /**
    * Get the UUID of the server that an asset, which license shall be managed, belongs to.
    * This is used to distinguish the assets managed by different servers.
    * 
    * @return String
    */
   public String getServerGuid() {
      if (_vsphereObjectReference instanceof ManagedObjectReference) {
         return ((ManagedObjectReference)_vsphereObjectReference).getServerGuid();
      }
      if (_vsphereObjectReference instanceof URI) {
         // For a URI the node UUID takes the role of the server GUID.
         return VapiUriSchemeUtil.getNodeUuid((URI)_vsphereObjectReference);
      }
      return null;
   }

   /**
    * Get the type of the asset.
    * 
    * @return AssetType
    */
   public AssetType getAssetType() {
      return _assetType;
   }

   /**
    * Set the type of the asset.
    * 
    * @param assetType
    *           the type of the asset
    */
   public void setAssetType(AssetType assetType) {
      this._assetType = assetType;
   }

}
