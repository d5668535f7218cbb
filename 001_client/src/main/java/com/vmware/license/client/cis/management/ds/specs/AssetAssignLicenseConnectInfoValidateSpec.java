package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vim.host.ConnectInfo;
import com.vmware.vise.core.model.data;

/**
 * Data object specifying connection to another vCenter server information and
 * LicenseUiScope containing Asset data object and license key for it that will
 * be validated.
 */
@data
public class AssetAssignLicenseConnectInfoValidateSpec extends DataObjectImpl {
   /**
    * connectInfo points at a different vCenter server, while the asset and the key to validate
    * travel inside scope.
    */
   private static final long serialVersionUID = 1L;

   /*
    * Connection information for different remote vCenter server that is needed
    * to validate license key for asset. User is expected to enter the
    * information in host, user name and password fields.
    */
   public ConnectInfo connectInfo;

   /**
    * LicenseUiScope object containing Asset data object and license key for
    * that asset that will be validated.
    */
   public LicenseUiScope scope;
}
