package com.vmware.license.client.cis.util;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Util class for retrieving license scope and related information.
 */
public class LicenseScopeUtil {
   /**
    * Gets a license scope based on a specific {@link ManagedObjectReference}.
    *
    * @param moRef
    *           a {@code ManagedObjectReference} object for which to retrieve a scope.
    * @return a {@code LicenseScope} object for the provided {@code ManagedObjectReference}.
    */
   public static LicenseScope getLicenseScopeByMoRef(ManagedObjectReference moRef) {
      if (moRef == null) {
         return null;
      }

      // The scope is the id of the VC that owns the object.
      String vcId = moRef.getServerGuid();
      return new LicenseScope(vcId);
   }

   /**
    * This method is similar to the
    * {@link #getLicenseScopeByMoRef(ManagedObjectReference) getLicenseScopeByMoRef} method. In
    * addition, it also accounts for resources identified by URI, not only ManagedObjectReference.
    *
    * @param ref
    *           should be either {@link ManagedObjectReference} or {@link URI} object.
    * @return the corresponding {@link LicenseScope} or null if the license scope for the provided
    *         object can not be obtained.
    */
   public static LicenseScope getLicenseScopeByVsphereObjectRef(Object ref) {
      // Any other type, including null, gives null.
      LicenseScope licenseScope = null;

      if (ref instanceof ManagedObjectReference) {
         licenseScope = getLicenseScopeByMoRef((ManagedObjectReference) ref);
      } else if (ref instanceof URI) {
         licenseScope = getLicenseScopeByUiObjectUri((URI) ref);
      }

      return licenseScope;
   }

   public static LicenseScope getLicenseScopeByUiScope(LicenseUiScope licenseUiScope) {
      // A UI scope without an id has no license scope.
      if (licenseUiScope == null || licenseUiScope.getId() == null) {
         return null;
      }
      return new LicenseScope(licenseUiScope.getId());
   }

   /**
    * Gets a license scope based on a specific UI Object {@link URI}.
    *
    * @param uiObjectUri
    *           {@code URI} object that identifies an UI object for which to retrieve a scope.
    * @return a {@code LicenseScope} object for the provided {@code URI}.
    */
   public static LicenseScope getLicenseScopeByUiObjectUri(URI uiObjectUri) {
      if (uiObjectUri == null) {
         return null;
      }

      String scopeId = UriUtil.getLicenseScopeId(uiObjectUri);
      // an empty scope id maps to the CIS licensing scope
      if (scopeId != null && scopeId.isEmpty()) {
         return ManagementUtil.SCOPE_CIS_LICENSING;
      }

      // A null scope id is passed on as is into the new scope.
      return new LicenseScope(scopeId);
   }

   /**
    * Groups URIs by license scope, keeping input order within each list; URIs with a null scope
    * are dropped. Null or empty input gives an empty map, never null.
    */
   public static Map<LicenseScope, List<URI>> groupUiObjectsUrisByScope(URI[] uiObjectsUris) {
      HashMap<LicenseScope, List<URI>> scopeToUiObjectsUris = new HashMap<LicenseScope, List<URI>>();
      if (ArrayUtils.isEmpty(uiObjectsUris)) {
         return scopeToUiObjectsUris;
      }

      for (URI uiObjectUri : uiObjectsUris) {
         LicenseScope scope = getLicenseScopeByUiObjectUri(uiObjectUri);
         if (scope != null) {
            List<URI> scopeUiObjectsUris = scopeToUiObjectsUris.get(scope);
            if (scopeUiObjectsUris == null) {
               scopeUiObjectsUris = new ArrayList<URI>();
               scopeToUiObjectsUris.put(scope, scopeUiObjectsUris);
            }
            scopeUiObjectsUris.add(uiObjectUri);
         }
      }
      return scopeToUiObjectsUris;
   }

   /**
    * Checks whether all provided assets have the same license scope as the first one.
    */
   public static boolean doAssetsHaveSameScope(ManagedObjectReference[] assetRefs) {
      // The array must be non-empty and its first element non-null, since that scope is
      // dereferenced. A single element always yields true.
      LicenseScope scope = getLicenseScopeByMoRef(assetRefs[0]);
      for (int i = 1; i < assetRefs.length; i++) {
         LicenseScope assetScope = getLicenseScopeByMoRef(assetRefs[i]);
         // A later null element gives a null scope, which is unequal under the usual equals
         // contract.
         if (!scope.equals(assetScope)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns the report scope, the license scope and report period, that a report URI carries.
    */
   public static LicenseReportScope getLicenseReportScopeByUiObjectUri(URI uiObjectUri) {
      if (uiObjectUri == null) {
         return null;
      }
      return new LicenseReportScope(getLicenseScopeByUiObjectUri(uiObjectUri),
            UriUtil.getStartDate(uiObjectUri), UriUtil.getEndDate(uiObjectUri));
   }

   /**
    * Groups report URIs by the report scope each carries; URIs without one are skipped.
    */
   public static Map<LicenseReportScope, List<URI>> groupUiObjectsUrisByReportScope(URI[] uiObjectsUris) {
      HashMap<LicenseReportScope, List<URI>> reportScopeToUiObjectsUris =
            new HashMap<LicenseReportScope, List<URI>>();
      if (ArrayUtils.isEmpty(uiObjectsUris)) {
         return reportScopeToUiObjectsUris;
      }
      for (URI uiObjectUri : uiObjectsUris) {
         try {
            LicenseReportScope reportScope = getLicenseReportScopeByUiObjectUri(uiObjectUri);
            if (reportScope != null) {
               reportScopeToUiObjectsUris.computeIfAbsent(reportScope, s -> new ArrayList<URI>()).add(uiObjectUri);
            }
         } catch (NumberFormatException e) {
            // The URI carries no period (start and end as epoch milliseconds): skipped.
         }
      }
      return reportScopeToUiObjectsUris;
   }
}
