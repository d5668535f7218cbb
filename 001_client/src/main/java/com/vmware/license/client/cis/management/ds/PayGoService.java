/*
 * Data object naming one pay-as-you-go service by its identifier plus a formatted identifier.
 * PayGoLicensingUtil creates these from binding service ids, setting only the raw id and leaving
 * the formatted one null.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class PayGoService extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   public String getServiceId() {
      return _serviceId;
   }

   public void setServiceId(String serviceId) {
      _serviceId = serviceId;
   }

   public String getFormattedServiceId() {
      return _formattedServiceId;
   }

   public void setFormattedServiceId(String formattedServiceId) {
      _formattedServiceId = formattedServiceId;
   }

   private String _serviceId;
   private String _formattedServiceId;
}
