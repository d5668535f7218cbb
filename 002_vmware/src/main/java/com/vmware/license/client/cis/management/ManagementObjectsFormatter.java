package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;

/**
 * Provide means of formatting management objects to output streams provided
 * on instance creation.
 */
public interface ManagementObjectsFormatter {
   
   /**
    * Write to output the provided licenses details.
    * 
    * @param licenses
    *           Array of licenses to be formatted
    */
   public void formatLicenses(License[] licenses);
   
   /**
    * Write to output the provided licenses details.
    * 
    * @param licenses
    *           Array of licenses to be formatted
    * @param stripMyVMwarePlainData
    *           whether to remove the raw MyVMware data once it has been decoded
    */
   public void formatLicenses(License[] licenses, boolean stripMyVMwarePlainData);
   
   /**
    * Write to output the provided product aggregations details.
    * 
    * @param productAggregations
    *           Array of product aggregations to be formatted
    */
   public void formatProductAggregations(
         ProductAggregation[] productAggregations);
   
   /**
    * Write to output the provided assets details.
    * 
    * @param assets
    *           Array of the assets to be formatted
    */
   public void formatAssets(Asset[] assets);
}
