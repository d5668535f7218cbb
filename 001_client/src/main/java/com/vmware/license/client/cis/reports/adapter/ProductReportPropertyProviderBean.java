/*
 * Property provider for the ProductReport type. The full object and its name come from the
 * inherited getDataObject lookup. The start date, end date and scope id are parsed from the URI
 * itself by UriUtil, so those three properties do not read the stored report.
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
   public ProductReport getProductReport(final URI productReportUri) {
      return getDataObject(productReportUri);
   }

   @type("ProductReport")
   public String getName(final URI productReportUri) {
      // Unlike the URI-derived properties below, the name requires the lookup to return a report
      // object to call getName on.
      return getDataObject(productReportUri).getName();
   }

   @type("ProductReport")
   public Date getStartDate(final URI productReportUri) {
      return UriUtil.getStartDate(productReportUri);
   }

   @type("ProductReport")
   public Date getEndDate(final URI productReportUri) {
      return UriUtil.getEndDate(productReportUri);
   }

   @type("ProductReport")
   public String getScopeId(final URI productReportUri) {
      return UriUtil.getLicenseScopeId(productReportUri);
   }
}
