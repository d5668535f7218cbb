package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.SubscriptionInfo;

/**
 * An object of this type is able to transform management
 * objects for display as tabular data
 */
public interface ManagementObjectsFormatter {
   /**
    * Printing in tabular format the attributes of list of licenses
    *
    * @param licenses list of licenses to print
    */
   void formatLicenses(final License[] licenses);

   /**
    * Printing in tabular format the attributes of list of licenses
    *
    * @param licenses list of licenses to print
    * @param detailedInfo parameter to decide to show assets an license keys or not
    */
   void formatLicenses(final License[] licenses, final boolean detailedInfo);

   /**
    * Printing in tabular format the attributes of product aggregatins
    *
    * @param productAggregations list of products to print
    */
   void formatProductAggregations(final ProductAggregation[] productAggregations);

   /**
    * Printing in tabular format the attributes of assets
    *
    * @param assets list of assets to print
    */
   void formatAssets(final Asset[] assets);

   /**
    * Printing in tabular format the attributes of subscription infos
    *
    * @param subInfos list of subscription infos to print
    */
   void formatSubscriptionInfos(final SubscriptionInfo[] subInfos);
}
