/*
 * Returns the serial-key licenses whose scope equals the server GUID of the given vCenter folder
 * reference. The query service fetches License items matching both predicates, and each property
 * value of each item is cast to License and collected. Any Throwable, including a failed cast or a
 * null reference, is logged as a warning and makes the method return null instead of an array.
 */
package com.vmware.license.client.h5.impl;

import com.vmware.cis.data.api.Filter;
import com.vmware.cis.data.api.LogicalOperator;
import com.vmware.cis.data.api.PropertyPredicate;
import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.api.ResourceItem;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.model.PropertyProvider;
import com.vmware.cis.data.query.util.QueryServiceFactory;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * {@link PropertyProvider}'s implementation for retrieving the serial key
 * licenses in the scope of a vCenter.
 */

public class LicenseAvailabilityPropertyProvider {

   private final Log _logger = LogFactory.getLog(LicenseAvailabilityPropertyProvider.class);

   private QueryService _queryService;

   public LicenseAvailabilityPropertyProvider(final QueryServiceFactory queryServiceFactory) {
      _queryService = queryServiceFactory.getQueryService();
   }

   @PropertyProvider("Folder/licenses")
   public License[] getLicenses(final ManagedObjectReference vcRef) {

      License[] licenses = null;

      try {
         // The two predicates are joined with AND, so a license must match both the vCenter GUID
         // and the SERIAL_KEY type.
         final PropertyPredicate[] vcLicensePredicates = new PropertyPredicate[]{
               new PropertyPredicate("scope",
                     PropertyPredicate.ComparisonOperator.EQUAL, vcRef.getServerGuid()),
               new PropertyPredicate("licenseType",
                     PropertyPredicate.ComparisonOperator.EQUAL, "SERIAL_KEY")
         };

         final ResultSet set = _queryService.select("license").from("License")
               .where(new Filter(Arrays.asList(vcLicensePredicates), LogicalOperator.AND))
               .fetch();

         final ArrayList<License> licenseList = new ArrayList<License>();
         // Only the "license" property is selected, so each item's values are expected to be
         // License objects.
         for (final ResourceItem resourceItem : set.getItems()) {
            for (final Object object : resourceItem.getPropertyValues()) {
               licenseList.add((License) object);
            }
         }

         licenses = licenseList.toArray(new License[0]);
      } catch (Throwable t) {
         _logger.warn("Error when retrieving license: " + t);
      }

      // Null after any failure, and an empty array when no license matches.
      return licenses;
   }
}
