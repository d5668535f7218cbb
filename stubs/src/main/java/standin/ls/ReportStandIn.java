/*
 * Stand-in for the licence service's usage reports: the usage of a period is that of the assets in
 * its inventory (all under the evaluation licence, without limit) when the period has begun by now,
 * and none for a period still to come; a period that ends before it starts is refused.
 */
package standin.ls;

import com.vmware.vim.binding.cis.license.Asset;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.ProductUtilization;
import com.vmware.vim.binding.cis.license.SerialKeyLicenseInfo;
import com.vmware.vim.binding.cis.license.report.DumpResult;
import com.vmware.vim.binding.cis.license.report.ReportAsset;
import com.vmware.vim.binding.cis.license.report.ReportAssetInfo;
import com.vmware.vim.binding.cis.license.report.ReportAssetResult;
import com.vmware.vim.binding.cis.license.report.ReportAssetUtilization;
import com.vmware.vim.binding.cis.license.report.ReportLicense;
import com.vmware.vim.binding.cis.license.report.ReportLicenseResult;
import com.vmware.vim.binding.cis.license.report.ReportLicenseUtilization;
import com.vmware.vim.binding.cis.license.report.ReportProduct;
import com.vmware.vim.binding.cis.license.report.ReportProductResult;
import com.vmware.vim.binding.cis.license.report.ReportProductUtilization;
import com.vmware.vim.binding.cis.license.report.ReportService;
import com.vmware.vim.binding.cis.license.report.SerialKeyReportLicenseInfo;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportStandIn implements ReportService {

   private final SystemManagementStandIn _inventory;

   public ReportStandIn(SystemManagementStandIn inventory) {
      _inventory = inventory;
   }

   @Override
   public ReportProductResult queryReportProductsUtilizations(Calendar start, Calendar end) {
      List<ReportProductUtilization> utilizations = new ArrayList<ReportProductUtilization>();
      if (hasBegun(start, end)) {
         for (ProductUtilization utilization : _inventory.searchProductUtilizations(null)) {
            utilizations.add(reportUtilization(utilization));
         }
      }
      ReportProductResult result = new ReportProductResult();
      result.setReportProductUtilizations(utilizations.toArray(new ReportProductUtilization[utilizations.size()]));
      return result;
   }

   /**
    * The evaluation licence, with its usage of the product, is the one licence of any product used.
    */
   @Override
   public ReportLicenseResult queryReportLicensesUtilizationsByProduct(String productId, Calendar start,
         Calendar end) {
      List<ReportLicenseUtilization> utilizations = new ArrayList<ReportLicenseUtilization>();
      if (hasBegun(start, end)) {
         for (ProductUtilization utilization : _inventory.searchProductUtilizations(null)) {
            if (utilization.getProduct().getId().equals(productId)) {
               License evaluation = _inventory.searchLicenseUtilizations(null)[0].getLicense();
               SerialKeyReportLicenseInfo info = new SerialKeyReportLicenseInfo();
               info.setName(evaluation.getInfo().getName());
               info.setSerialKeys(((SerialKeyLicenseInfo) evaluation.getInfo()).getSerialKeys());
               ReportLicense license = new ReportLicense();
               license.setId(evaluation.getId());
               license.setInfo(info);
               ReportLicenseUtilization licenseUtilization = new ReportLicenseUtilization();
               licenseUtilization.setLicense(license);
               licenseUtilization.setAggregatedProductsUtilization(
                     new ReportProductUtilization[] { reportUtilization(utilization) });
               utilizations.add(licenseUtilization);
            }
         }
      }
      ReportLicenseResult result = new ReportLicenseResult();
      result.setReportLicenseUtilizations(utilizations.toArray(new ReportLicenseUtilization[utilizations.size()]));
      return result;
   }

   /**
    * The product's assets under the licence, with their usage of the cost unit (of every unit when
    * none is given).
    */
   @Override
   public ReportAssetResult queryReportAssetsUtilizationsByLicense(String productId, URI licenseId,
         String costUnitId, Calendar start, Calendar end) {
      List<ReportAssetUtilization> utilizations = new ArrayList<ReportAssetUtilization>();
      LicenseUtilization[] licenses = _inventory.searchLicenseUtilizations(null);
      if (hasBegun(start, end) && licenses[0].getLicense().getId().equals(licenseId)) {
         for (Asset asset : _inventory.searchAssets(null)) {
            if (asset.getInfo().getProduct().getId().equals(productId)) {
               List<CostUnitUsage> usages = new ArrayList<CostUnitUsage>();
               for (CostUnitUsage usage : asset.getInfo().getCostUnitUsage()) {
                  if (costUnitId == null || costUnitId.equals(usage.getUnit().getId())) {
                     usages.add(usage);
                  }
               }
               ReportAssetInfo info = new ReportAssetInfo();
               info.setName(asset.getInfo().getName());
               ReportAsset reportAsset = new ReportAsset();
               reportAsset.setId(asset.getId());
               reportAsset.setAssetInfo(info);
               ReportAssetUtilization utilization = new ReportAssetUtilization();
               utilization.setAsset(reportAsset);
               utilization.setAggregatedCostUnitsUsage(usages.toArray(new CostUnitUsage[usages.size()]));
               utilizations.add(utilization);
            }
         }
      }
      ReportAssetResult result = new ReportAssetResult();
      result.setReportAssetUtilizations(utilizations.toArray(new ReportAssetUtilization[utilizations.size()]));
      return result;
   }

   /**
    * A CSV of the period's usage: one row for each asset and cost unit.
    */
   @Override
   public DumpResult getUsageDump(Calendar start, Calendar end) {
      StringBuilder dump = new StringBuilder("Asset,Product,License,Cost Unit,Usage\r\n");
      if (hasBegun(start, end)) {
         URI license = _inventory.searchLicenseUtilizations(null)[0].getLicense().getId();
         for (Asset asset : _inventory.searchAssets(null)) {
            for (CostUnitUsage usage : asset.getInfo().getCostUnitUsage()) {
               dump.append(asset.getInfo().getName()).append(',').append(asset.getInfo().getProduct().getName())
                     .append(',').append(license).append(',').append(usage.getUnit().getId()).append(',')
                     .append(usage.getValue()).append("\r\n");
            }
         }
      }
      DumpResult result = new DumpResult();
      result.setDump(dump.toString().getBytes(StandardCharsets.UTF_8));
      return result;
   }

   /**
    * @throws InvalidArgument if the period ends before it starts
    */
   private static boolean hasBegun(Calendar start, Calendar end) {
      if (start.after(end)) {
         throw new InvalidArgument("The report period ends before it starts.");
      }
      return start.getTimeInMillis() <= System.currentTimeMillis();
   }

   private static ReportProductUtilization reportUtilization(ProductUtilization utilization) {
      ReportProduct product = new ReportProduct();
      product.setId(utilization.getProduct().getId());
      product.setName(utilization.getProduct().getName());
      ReportProductUtilization reportUtilization = new ReportProductUtilization();
      reportUtilization.setProduct(product);
      reportUtilization.setAggregatedCostUnitsUsage(utilization.getCostUnitsUsage());
      reportUtilization.setAggregatedCostUnitsLimit(new CostUnitLimit[0]);
      return reportUtilization;
   }
}
