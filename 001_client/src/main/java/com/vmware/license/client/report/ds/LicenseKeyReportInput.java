/*
 * Report input naming one license key, with its edition name and cost unit, on top of the fields
 * inherited from ReportInput. All three start null and are set through the plain setters.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vise.core.model.data;

@data
public class LicenseKeyReportInput extends ReportInput {

   private static final long serialVersionUID = 1L;

   // license key
   private String _licenseKey;
   // edition name
   private String _editionName;
   // unit
   private String _costUnit;

   public String getLicenseKey() {
      return _licenseKey;
   }

   public void setLicenseKey(String licenseKey) {
      this._licenseKey = licenseKey;
   }

   public String getEditionName() {
      return _editionName;
   }

   public void setEditionName(String editionName) {
      this._editionName = editionName;
   }

   public String getCostUnit() {
      return _costUnit;
   }
   
   public void setCostUnit(String costUnit) {
      this._costUnit = costUnit;
   }
}
