/*
 * Report object that adds an array of product reports and an array of serial-key strings to
 * BaseReport. Both arrays are stored and returned by reference, and ReportObjectsFormatterImpl
 * formats the nested product reports.
 */
package com.vmware.license.client.cis.reports.ds;

import com.vmware.vise.core.model.data;

@data
public class LicenseReport extends BaseReport {

   private static final long serialVersionUID = 1L;

   private ProductReport[] _productReports;

   private String[] _serialKeys;

   public ProductReport[] getProductReports() {
      return _productReports;
   }

   public void setProductReports(final ProductReport[] productReports) {
      _productReports = productReports;
   }

   public String[] getSerialKeys() {
      return _serialKeys;
   }

   public void setSerialKeys(final String[] serialKeys) {
      _serialKeys = serialKeys;
   }

}
