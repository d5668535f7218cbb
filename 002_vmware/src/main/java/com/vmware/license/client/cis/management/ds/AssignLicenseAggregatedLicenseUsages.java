package com.vmware.license.client.cis.management.ds;

import java.net.URI;
import java.util.Map;

// this object represents a mapping from product refernce to the aggregated product usages
// for assign task
public class AssignLicenseAggregatedLicenseUsages {
   /**
    * This is the middle level of the assign usage tree, keyed by product URI. Below it, usages are
    * keyed by cost unit id. It is null until set.
    */
   private Map<URI, AssignLicenseAggregatedProductUsages> _productRefToProductUsages;

   public Map<URI, AssignLicenseAggregatedProductUsages> getProductRefToProductUsages() {
      return _productRefToProductUsages;
   }

   public void setProductRefToProductUsages(Map<URI, AssignLicenseAggregatedProductUsages> productRefToProductUsages) {
      _productRefToProductUsages = productRefToProductUsages;
   }
}
