package com.vmware.license.client.h5.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.h5.specs.AssetsTotalCountSpec;
import com.vmware.vise.data.annotation.ModelMetadata;
import com.vmware.vise.data.query.internal.PropertyProviderBean;

import java.net.URI;

import org.apache.commons.lang3.Validate;

/**
 * {@link PropertyProviderBean}'s implementation for retrieving total count of given asset type
 * which are assigned to given object (License, Product or license scope)
 */
public class AssetsTotalCountSpecDataPropertyProvider implements PropertyProviderBean {

   private final ManagementEditor _managementEditor;

   public AssetsTotalCountSpecDataPropertyProvider(final ManagementEditor managementEditor) {
      _managementEditor = managementEditor;
   }

   /**
    * Handles total count of assets of the requested type for License data objects
    */
   @ModelMetadata(type="License", property = "totalAssetsCount")
   public Integer getTotalAssetsCountForLicense(final URI licenseUri,
         final AssetsTotalCountSpec assetsTotalCountSpec) {

      // Throws if the spec is missing. AssetType.valueOf also throws if type is null or not a
      // constant name, for example "host" instead of the exact constant.
      Validate.notNull(assetsTotalCountSpec);
      final AssetSearchProperties assetSearchProperties = new AssetSearchProperties();
      assetSearchProperties.setType(AssetType.valueOf(assetsTotalCountSpec.type));
      return _managementEditor.getTotalAssetsCountForLicense(licenseUri, assetSearchProperties);
   }

   /**
    * Handles total count of assets of the requested type for Product data objects
    */
   @ModelMetadata(type="Product", property = "totalAssetsCount")
   public Integer getTotalAssetsCountForProduct(final URI productUri, final AssetsTotalCountSpec assetsTotalCountSpec) {
      // Same preconditions as the License variant. The product URI is passed to the editor
      // unchanged.
      Validate.notNull(assetsTotalCountSpec);
      final AssetSearchProperties assetSearchProperties = new AssetSearchProperties();
      assetSearchProperties.setType(AssetType.valueOf(assetsTotalCountSpec.type));
      return _managementEditor.getTotalAssetsCountForProduct(productUri, assetSearchProperties);
   }

   /**
    * Handles total count of assets of the requested type for LicensingGlobalData data objects
    */
   @ModelMetadata(type = "LicensingGlobalData", property = "totalAssetsCount")
   public Integer getTotalAssetsCountForScope(final URI globalDataUri,
         final AssetsTotalCountSpec assetsTotalCountSpec) {
      Validate.notNull(assetsTotalCountSpec);
      // Unlike the other two handlers, the URI is first resolved to a license scope. The count
      // covers that whole scope.
      final LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(globalDataUri);
      final AssetSearchProperties assetSearchProperties = new AssetSearchProperties();
      assetSearchProperties.setType(AssetType.valueOf(assetsTotalCountSpec.type));
      return _managementEditor.getTotalAssetsCount(scope, assetSearchProperties);
   }

}
