/*
 * Decides, for each selected host, cluster or folder, whether the Assign License action should be
 * offered, and returns one Boolean per input reference. All objects must share one license scope,
 * or every entry is false. One task reads the licensing global data for that scope through the
 * query service to check the admin privilege. For hosts and folders, a second task fetches the
 * assets through the management editor and rejects those on subscription licenses. Both tasks run
 * on the injected executor with the caller's HTTP request re-bound on the worker thread, and a
 * failure in either gives all false.
 */
package com.vmware.license.client.h5.impl;

import com.vmware.cis.data.api.PropertyPredicate;
import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.api.ResourceItem;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.model.PropertyProvider;
import com.vmware.cis.data.query.util.QueryServiceFactory;
import com.vmware.license.client.cis.global.ds.LicensingGlobalData;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.cis.util.LicensingMethodFault;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.uri.resolve.DefaultUriSchemeUtil;
import com.vmware.vise.util.session.SessionUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * {@link PropertyProvider}'s implementation for determining assignment
 * availability of selected assets
 */
public class AssetAvailabilityPropertyProvider {

   private final static Log _logger = LogFactory.getLog(AssetAvailabilityPropertyProvider.class);

   private final VpxManagementEditor _managementEditor;

   /**
    * Obtained once in the constructor and used by the privilege task on pool threads.
    */
   private QueryService _queryService;

   /**
    * Supplied from outside; this class only submits tasks to it and never shuts it down.
    */
   private ExecutorService _threadPoolExecutor;

   private static final String LICENSING_GLOBAL_DATA_TYPE = "LicensingGlobalData";
   private static final String LICENSE_GLOBAL_DATA_PROP = "licensingGlobalData";

   public AssetAvailabilityPropertyProvider(final QueryServiceFactory queryServiceFactory,
         final ExecutorService threadPoolExecutor, final VpxManagementEditor managementEditor) {
      _queryService = queryServiceFactory.getQueryService();
      _threadPoolExecutor = threadPoolExecutor;
      _managementEditor = managementEditor;
   }

   /**
    * Hosts get the subscription check, so a host on a subscription license is reported unavailable
    * even for an admin.
    */
   @PropertyProvider("HostSystem/isAssignLicenseActionAvailable")
   public Collection<Boolean> getHostIsAssignLicenseActionAvailable(
         final Collection<ManagedObjectReference> hostRefs) {

      return getIsAssignLicenseActionAvailable(hostRefs, true);
   }

   /**
    * Clusters skip the subscription check, so every entry equals the privilege result.
    */
   @PropertyProvider("ClusterComputeResource/isAssignLicenseActionAvailable")
   public Collection<Boolean> getClusterComputeResourceIsAssignLicenseActionAvailable(
         final Collection<ManagedObjectReference> clusterRefs) {

      return getIsAssignLicenseActionAvailable(clusterRefs, false);
   }

   @PropertyProvider("Folder/isAssignLicenseActionAvailable")
   public Collection<Boolean> getFolderIsAssignLicenseActionAvailable(
         final Collection<ManagedObjectReference> vcRefs) {

      // Folders get the same subscription check as hosts.
      return getIsAssignLicenseActionAvailable(vcRefs, true);
   }

   /**
    * Retrieves assignment availability of the selected vSphere objects.
    *
    * If checkSubscription is set to true, vSphere objects with subscription licenses assigned to
    * them are reported as unavailable for the Assign License action.
    *
    * The privilege check and the subscription check run asynchronously. If either of them fails,
    * all objects are reported as unavailable.
    *
    * @param assetRefs
    *           - Collection of Asset {@link ManagedObjectReference}
    * @param checkSubscription
    *           - if true, checks whether the selected vSphere objects have subscription licenses
    *           assigned.
    * @return Collection of Boolean objects, or null if no assets are given.
    */
   private Collection<Boolean> getIsAssignLicenseActionAvailable(
         final Collection<ManagedObjectReference> assetRefs, final boolean checkSubscription) {

      // An empty or null selection yields null, not an empty list.
      if (assetRefs == null || assetRefs.size() == 0) {
         return null;
      }

      ManagedObjectReference[] assets = assetRefs.toArray(new ManagedObjectReference[0]);
      // Mixed scopes disable the action, e.g. three refs spread over two vCenters give [false,
      // false, false].
      if (!LicenseScopeUtil.doAssetsHaveSameScope(assets)) {
         return Collections.nCopies(assetRefs.size(), false);
      }

      // Captured on the calling thread because each task calls SessionUtil.setHttpRequest with it
      // before it queries anything.
      final HttpServletRequest threadContext = SessionUtil.getHttpRequest();
      // The first asset's scope stands for all of them, since the same-scope check above passed.
      final LicenseScope scope = LicenseScopeUtil.getLicenseScopeByMoRef(assets[0]);

      // Submitted before the subscription task so that the two run concurrently.
      Future<Boolean> checkPrivilegeTask = _threadPoolExecutor
            .submit(createCheckPrivilegesTask(scope, threadContext, assets.length));

      // Stays null when checkSubscription is false, and that case returns at the check below
      // before this future is read.
      Future<List<Boolean>> checkAssetsOnSubscriptionTask = null;
      if (checkSubscription) {
         checkAssetsOnSubscriptionTask = _threadPoolExecutor.submit(
               createCheckAssetsOnSubscriptionTask(scope, threadContext, assets));
      }

      try {
         boolean hasAdminPrivilege = checkPrivilegeTask.get().booleanValue();
         // Without the privilege the subscription result is ignored, e.g. two hosts and no
         // privilege give [false, false], while a cluster with privilege gives all true.
         if (!checkSubscription || !hasAdminPrivilege) {
            return Collections.nCopies(assetRefs.size(), hasAdminPrivilege);
         }
         // With the privilege granted, the per-asset list is returned as built, so its length and
         // order follow the assets the editor returned.
         return checkAssetsOnSubscriptionTask.get();
      } catch (InterruptedException | ExecutionException e) {
         _logger.error("The operation failed with error: " + e.getMessage(), e);
         // An exception thrown inside either task arrives here wrapped in ExecutionException and
         // disables every object.
         return Collections.nCopies(assetRefs.size(), false);
      }
   }

   /**
    * False when no global data could be read, for example after a LicensingMethodFault was
    * swallowed below.
    */
   private Boolean checkLicensingAdminPrivilege(final LicenseScope scope) {
      LicensingGlobalData licensingGlobalData = retrieveLicensingGlobalDataForScope(scope);
      if (licensingGlobalData != null) {
         return licensingGlobalData.isLicensingAdminPrivilegeGranted();
      }

      return false;
   }

   private LicensingGlobalData retrieveLicensingGlobalDataForScope(final LicenseScope scope) {
      final URI licensingGlobalDataUri = DefaultUriSchemeUtil.createUri(LICENSING_GLOBAL_DATA_TYPE,
            scope.getId());

      ResultSet licensePropsResultSet = null;
      try {
         licensePropsResultSet = _queryService
               .select(LICENSE_GLOBAL_DATA_PROP)
               .from(LICENSING_GLOBAL_DATA_TYPE)
               .where("@modelKey", PropertyPredicate.ComparisonOperator.EQUAL,
                     licensingGlobalDataUri).fetch();
      } catch (RuntimeException exception) {
         // Only failures caused by LicensingMethodFault are logged and turned into a null result;
         // any other exception propagates and, inside a task, ends as all false.
         if (exception.getCause() instanceof LicensingMethodFault) {
            _logger.error(
                  "The request for license global data failed with error: " + exception.getMessage());
         } else {
            throw exception;
         }
      }

      // Only the first item is read; an empty or missing result set gives null.
      if (licensePropsResultSet != null && licensePropsResultSet.getItems() != null
            && !licensePropsResultSet.getItems().isEmpty()) {
         ResourceItem resourceItem = licensePropsResultSet.getItems().get(0);
         return (LicensingGlobalData) resourceItem.get(LICENSE_GLOBAL_DATA_PROP);
      }

      return null;
   }

   private Callable<Boolean> createCheckPrivilegesTask(final LicenseScope scope,
                                                       final HttpServletRequest threadContext,
                                                       final int collectionSize) {
      return new Callable<Boolean>() {
         @Override
         public Boolean call() throws Exception {
            // Re-binds the request on the pool thread before the query runs.
            SessionUtil.setHttpRequest(threadContext);
            return checkLicensingAdminPrivilege(scope);
         }
      };
   }

   private Callable<List<Boolean>> createCheckAssetsOnSubscriptionTask(
         final LicenseScope scope, final HttpServletRequest threadContext,
         final ManagedObjectReference[] assetRefs) {
      return new Callable<List<Boolean>>() {
         @Override
         public List<Boolean> call() throws Exception {
            SessionUtil.setHttpRequest(threadContext);

            // Each reference is wrapped in a spec with a null asset type, keeping the input order.
            VsphereObjectAssetSpec[] vsphereObjectAssetSpec =
                  Arrays.asList(assetRefs).stream()
                        .collect(Collectors.mapping(
                              assetRef -> new VsphereObjectAssetSpec(assetRef, null),
                              Collectors.toList()))
                        .toArray(new VsphereObjectAssetSpec[0]);

            Asset[] assets = _managementEditor.getAssetsByVsphereObjectRefs(vsphereObjectAssetSpec, scope);
            List<Boolean> result = new ArrayList<>(assets.length);
            for (Asset asset : assets) {
               // A null asset or one without a license counts as available, e.g. assets licensed
               // [perpetual, subscription, none] give [true, false, true].
               boolean isSubscription = asset != null && asset.getLicense() != null &&
                     asset.getLicense().isSubscription();
               result.add(!isSubscription);
            }
            return result;
         }
      };
   }
}
