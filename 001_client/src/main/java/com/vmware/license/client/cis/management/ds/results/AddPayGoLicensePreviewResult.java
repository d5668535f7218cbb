/*
 * Preview of a pay-go license to be added: one entitlement account plus one PayGoService per
 * service id, in the order PayGoLicensingUtil reads the ids.
 */
package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.PayGoEntitlementAccount;
import com.vmware.license.client.cis.management.ds.PayGoService;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class AddPayGoLicensePreviewResult extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   public PayGoEntitlementAccount entitlementAccount;
   public PayGoService[] services;
}
