/*
 * Pay-go assignment validation request that has no fields of its own, only its serialization id.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class AssetAssignPayGoLicenseValidateSpec extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

}
