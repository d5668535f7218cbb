package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/**
 * An object of this type accepts calls for CRUD operations
 * on LS Management objects in VPX. In addition to <code>ManagementEditor</code>
 * this provides interfaces which rely on vSphere-specific objects.
 *
 */
public interface VpxManagementEditor extends ManagementEditor {
   /**
    * Returns the assets with the specified MoRefs, in the specified scope.
    * Some underlying CIS implementations only support queries in the local scope.
    *
    * @param assetMoRefs the MoRefs of the managed objects
    * @param scope scope in which to read the Managed objects
    * @return Managed objects with the specified MoRefs; if moRefs is null
    * then all objects in the scope have to be returned; note that the underlying
    * implementation methods may impose some restriction on the maximum number of
    * objects to be returned
    */
   Asset[] getAssetsByMoRefs(ManagedObjectReference[] assetMoRefs, LicenseScope scope);
}
