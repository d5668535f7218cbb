/*
 * Fetches the license asset of one host, cluster, folder or supervisor and wraps it in a map. The
 * public overloads resolve the license scope from a managed object reference or from a UI object
 * URI, then call a shared generic method that queries the editor with a single spec.
 * transformResultSet turns the outcome into a map keyed by the response constants. A NotFoundFault
 * becomes a not-found map, while other failures propagate.
 */
package com.vmware.license.client.h5.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.fault.NotFoundFault;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.annotation.ModelMetadata;
import com.vmware.vise.data.query.internal.PropertyProviderBean;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link PropertyProviderBean}'s implementation for retrieving the license asset of
 * hosts, clusters, folders and supervisors.
 *
 * Assets may be identified either by {@link ManagedObjectReference} or by {@link URI}.
 */
public final class LicensingAssetPropertyProvider implements PropertyProviderBean {

   private final VpxManagementEditor _vpxManagementEditor;

   public static final String PROPERTY = "asset";
   public static final String TARGET_TYPE = "Asset";
   public static final String RELATION = "assets";
   /**
    * Keys of the returned map; the error flag is stored under "notFound" and the input reference
    * under "managedObjectRef".
    */
   public static final String RESPONSE_PROPERTY_ASSET = "asset";
   public static final String RESPONSE_PROPERTY_ERROR = "notFound";
   public static final String RESPONSE_PROPERTY_OBJECT_TYPE = "managedObjectRef";

   public LicensingAssetPropertyProvider(final VpxManagementEditor vpxManagementEditor) {
      _vpxManagementEditor = vpxManagementEditor;
   }

   @ModelMetadata(type={"HostSystem", "ClusterComputeResource", "Folder"}, property = "asset")
   public Map<String, Object> getAsset(final ManagedObjectReference assetRef,
         final String assetType) {
      final LicenseScope scope = LicenseScopeUtil.getLicenseScopeByMoRef(assetRef);
      return getAsset(assetRef, assetType, scope);
   }

   @ModelMetadata(type="com.vmware.wcp.SupervisorModel", property = "com.vmware.wcp.SupervisorModel/asset")
   public Map<String, Object> getAsset(final URI assetURI, final String assetType) {
      // Supervisors are addressed by URI, so their scope comes from the URI rather than from a
      // managed object reference.
      final LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetURI);
      return getAsset(assetURI, assetType, scope);
   }

   private <T> Map<String, Object> getAsset(
         final T assetRef,
         final String assetType,
         final LicenseScope scope) {

      if (assetRef == null) {
         return null;
      }

      // A null asset type is passed on as null; a name not in AssetType makes valueOf throw
      // IllegalArgumentException.
      final AssetType type = assetType != null ? AssetType.valueOf(assetType) : null;
      final VsphereObjectAssetSpec vsphereObjectAssetSpec = new VsphereObjectAssetSpec(assetRef, type);
      Asset[] assets = null;
      try {
         assets = _vpxManagementEditor.getAssetsByVsphereObjectRefs(
               new VsphereObjectAssetSpec[]{vsphereObjectAssetSpec},
               scope);
      } catch (final Exception e) {
         // Only a NotFoundFault cause is turned into a result; any other exception is rethrown to
         // the caller.
         final Throwable cause = e.getCause();
         if (cause instanceof NotFoundFault) {
            return transformResultSet(null, assetRef);
         }
         throw e;
      }

      return transformResultSet(assets, assetRef);
   }

   /*
    * Transform the results to generate the corresponding response
    */
   private <T> Map<String, Object> transformResultSet(final Asset[] assets, final T assetRef) {
      final Map<String, Object> resultMap = new HashMap<String, Object>();

      // Not-found shape: asset null, notFound true, and the input reference (reference or URI)
      // echoed back.
      if (assets == null) {
         resultMap.put(RESPONSE_PROPERTY_ASSET, null);
         resultMap.put(RESPONSE_PROPERTY_ERROR, true);
         resultMap.put(RESPONSE_PROPERTY_OBJECT_TYPE, assetRef);
         return resultMap;
      }

      // Only the first asset is used; an empty array gives an empty map with no keys, unlike the
      // not-found case.
      if (assets.length > 0) {
         resultMap.put(RESPONSE_PROPERTY_ASSET, assets[0]);
         resultMap.put(RESPONSE_PROPERTY_ERROR, false);
         resultMap.put(RESPONSE_PROPERTY_OBJECT_TYPE, assetRef);
      }
      return resultMap;
   }
}
