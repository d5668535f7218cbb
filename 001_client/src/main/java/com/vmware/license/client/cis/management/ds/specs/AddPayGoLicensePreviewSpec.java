/*
 * Input for previewing a pay-go license add: the license name, user credentials and UI scope, held
 * as public fields with no validation.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class AddPayGoLicensePreviewSpec extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   public String licenseName;
   public String userName;
   public String password;
   public LicenseUiScope scope;

}
