/*
 * Supplies ProductReport objects and properties by URI. The object and its name come from the
 * inherited getDataObject lookup. Start date, end date and scope id are read out of the URI itself
 * by UriUtil.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.vise.data.query.type;

import java.net.URI;
import java.util.Date;

public class ProductReportPropertyProviderBean extends BasePropertyProviderBean<ProductReport> {


   @type("ProductReport")
   public ProductReport getProductReport(URI productReportUri) {
      ProductReport productReport = getDataObject(productReportUri);
      return productReport;
   }

   @type("ProductReport")
   public String getName(URI productReportUri) {
      ProductReport productReport = getDataObject(productReportUri);
      // If getDataObject returns null for the URI, this line throws NullPointerException.
      return productReport.getName();
   }

   @type("ProductReport")
   public Date getStartDate(URI productReportUri) {
      return UriUtil.getStartDate(productReportUri);
   }

   @type("ProductReport")
   public Date getEndDate(URI productReportUri) {
      return UriUtil.getEndDate(productReportUri);
   }

   @type("ProductReport")
   public String getScopeId(URI productReportUri) {
      return UriUtil.getLicenseScopeId(productReportUri);
   }
}
