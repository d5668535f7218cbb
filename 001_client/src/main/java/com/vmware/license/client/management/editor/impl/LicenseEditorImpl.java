/*
 * Reads a vCenter's license keys and license assignments, and sends key, label and assignment
 * changes to the server's license manager and license assignment manager. Each server call is
 * asynchronous: the code passes in a BlockingFuture and waits on it for at most OPERATION_TIMEOUT,
 * then turns each failure into the editor's own exceptions. The two read paths share a session
 * cache that holds the full license list and the full assignment list, all under one sync object.
 * A Boolean refresh flag chooses how reads use it: FALSE reads the cache, TRUE refetches and
 * stores, and null fetches directly without the cache.
 */
package com.vmware.license.client.management.editor.impl;

import com.vmware.license.client.management.ds.Assignment;
import com.vmware.license.client.management.ds.LicenseKey;
import com.vmware.license.client.management.editor.AssignmentRetrievalException;
import com.vmware.license.client.management.editor.LicenseEditor;
import com.vmware.license.client.management.editor.LicenseEntityMutationException;
import com.vmware.license.client.management.editor.LicenseKeyMutationException;
import com.vmware.license.client.management.editor.LicenseKeyRetrievalException;
import com.vmware.license.client.management.editor.LicenseManagerRetrievalException;
import com.vmware.license.client.management.editor.LicenseRetrievalException;
import com.vmware.license.client.util.LicensePropertyUtil;
import com.vmware.license.client.util.ManagementUtil;
import com.vmware.license.client.vc.LinkedVcGroupProvider;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.LicenseAssignmentManager;
import com.vmware.vim.binding.vim.LicenseAssignmentManager.LicenseAssignment;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vim.LicenseManager.LicenseInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;
import com.vmware.vise.vim.commons.cache.BoundedSessionCache;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager lookups are serialized on this instance's monitor, and cache reads and clears on the
 * cache's sync object, so both locks can be held together while license data is fetched.
 */
public class LicenseEditorImpl implements LicenseEditor {

   //use to synchronize the access to the cache
   private static final String SESSION_DATA_SYNC_KEY =
         "com.vmware.license.client.management.editor.impl.SESSION_DATA_SYNC_KEY";
   /**
    * Cache key for the LicenseInfo[] returned by the license manager; clearLicenseDataCache
    * removes it together with the assignments key.
    */
   private static final String LICENSES_CACHE_KEY = "licenseCacheKey";
   /**
    * Cache key for the full LicenseAssignment[] from a query with a null entity; queries for a
    * single entity are never stored under it or any other key.
    */
   private static final String ASSIGNMENTS_CACHE_KEY = "assignmentsCacheKey";
   /**
    * Every key that clearLicenseDataCache removes; a cached value whose key is not listed here
    * stays in the cache when a caller asks for a refresh.
    */
   private static final String[] CACHE_KEYS = new String[] {
      LICENSES_CACHE_KEY, ASSIGNMENTS_CACHE_KEY
   };
   // timeout for server calls, in milliseconds
   private static final long OPERATION_TIMEOUT = 180000L;
   /**
    * Maps a vcId to the linked vCenter group whose service content and managed objects give access
    * to the license managers.
    */
   private LinkedVcGroupProvider _linkedVcGroupProvider;
   /**
    * Accessed by multiple threads; access is synchronized on the sync object
    * obtained for {@code SESSION_DATA_SYNC_KEY}.
    */
   private BoundedSessionCache _licenseDataCache;

   /**
    * Each failure path logs at error level, guarded by isErrorEnabled, before it wraps the
    * exception and throws.
    */
   private Log _logger = LogFactory.getLog(LicenseEditorImpl.class);

   /**
    * Stores both collaborators as given, without null checks; every read and mutation uses the
    * provider, and every read with a non-null refresh flag uses the cache.
    */
   public LicenseEditorImpl(LinkedVcGroupProvider linkedVcGroupProvider,
         BoundedSessionCache cache) {
      _linkedVcGroupProvider = linkedVcGroupProvider;
      _licenseDataCache = cache;
   }

   /**
    * Builds the key list from two reads that use the same refresh mode: the license infos and the
    * set of assigned keys. Each key is marked assigned or unassigned, and an evaluation key is
    * added if the server reports none.
    */
   @Override
   public LicenseKey[] getLicenseKeys(String vcId, Boolean refreshCache)
         throws LicenseRetrievalException {
      // Any value other than FALSE drops both cached lists first; with null they are then fetched
      // directly and not stored again, and with TRUE they are refetched and stored.
      if (!Boolean.FALSE.equals(refreshCache)) {
         clearLicenseDataCache();
      }
      LicenseInfo[] licenseInfos = getLicenseInfos(vcId, refreshCache);
      // The assignments are read after the licenses in a separate locked step of getLicenseData,
      // so the two lists can reflect different moments on the server.
      Set<String> assignedKeys = getAssignedLicenseKeySet(vcId, refreshCache);

      boolean evaluationFound = false;
      List<LicenseKey> licenseList = new ArrayList<LicenseKey>();
      for (LicenseInfo licenseInfo : licenseInfos) {
         // A key counts as assigned when any assignment names it; for example, if two hosts both
         // use key K, the set is {K} and K's LicenseKey is built with assigned true.
         LicenseKey li = LicensePropertyUtil.buildLicenseKey(licenseInfo,
            assignedKeys.contains(licenseInfo.licenseKey));
         licenseList.add(li);
         if (li.isEvaluation()) {
            evaluationFound = true;
         }
      }
      // Examples: infos [B] give [B, evaluation]; infos [A (evaluation), B] give [A, B]; an empty
      // array gives only the built evaluation key, so the result is never empty.
      if (!evaluationFound) {
         licenseList.add(LicensePropertyUtil.buildEvaluationLicenseKey());
      }
      return licenseList.toArray(new LicenseKey[licenseList.size()]);
   }

   /**
    * Converts the server's assignments one by one. With a non-null entityId the query goes
    * straight to the server for that entity, and only the query for all entities uses the cache;
    * the cache is still cleared here for any refresh value other than FALSE.
    */
   @Override
   public Assignment[] getLicenseAssignments(String entityId, String vcId,
         Boolean refreshCache)
         throws LicenseRetrievalException {
      if (!Boolean.FALSE.equals(refreshCache)) {
         clearLicenseDataCache();
      }
      LicenseAssignment[] assignments = getAssignments(entityId, vcId,
            refreshCache);
      List<Assignment> assignmentList = new ArrayList<Assignment>();
      for (LicenseAssignment assignment : assignments) {
         assignmentList.add(LicensePropertyUtil.buildAssignment(assignment));
      }
      return assignmentList.toArray(new Assignment[assignmentList.size()]);
   }

   /**
    * Adds the key with the given options and returns the server's LicenseInfo for it, built with
    * assigned false. None of the mutating methods touch the license cache, so a later read with
    * refreshCache FALSE can still return the lists cached before the change.
    */
   @Override
   public LicenseKey addLicense(String licenseKey, KeyValue[] options,
         String vcId)
         throws LicenseKeyMutationException {
      try {
         BlockingFuture<LicenseInfo> future = new BlockingFuture<LicenseInfo>();
         // The manager lookup runs before the request; if it fails,
         // LicenseManagerRetrievalException is thrown before anything is sent to the server.
         retrieveLicenseManager(vcId).addLicense(licenseKey, options, future);
         // Blocks the calling thread for up to 180000 ms (three minutes); on timeout this method
         // only stops waiting and makes no call to cancel the server operation.
         LicenseInfo licenseInfo = future.get(
               OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);

         return LicensePropertyUtil.buildLicenseKey(licenseInfo, false);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error adding license key: ", e);
         }
         // Unwraps the ExecutionException so that the server's fault becomes the cause the caller
         // sees; if the wrapper has no cause, the wrapper itself is passed on.
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.createLicense"), cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error adding license key: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.createLicense"), e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error adding license key: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.createLicense"), e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error adding license key: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.createLicense"), e);
      }
   }

   /**
    * Sends only the decode call for the key and returns the result as a LicenseKey with assigned
    * false; all four failure kinds share the error.decodeLicense message.
    */
   @Override
   public LicenseKey decodeLicense(String licenseKey, String vcId)
         throws LicenseKeyMutationException {
      try {
         BlockingFuture<LicenseInfo> future = new BlockingFuture<LicenseInfo>();
         retrieveLicenseManager(vcId).decodeLicense(licenseKey, future);
         LicenseInfo decodedLicense = future.get(
               OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);
         return LicensePropertyUtil.buildLicenseKey(decodedLicense, false);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error decoding license key: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.decodeLicense"), cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error decoding license key: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.decodeLicense"), e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error decoding license key: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.decodeLicense"), e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error decoding license key: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.decodeLicense"), e);
      }
   }

   /**
    * Waits on the Void future only to learn whether the removal succeeded or failed; the value
    * returned by get is discarded.
    */
   @Override
   public void removeLicense(String licenseKey, String vcId)
         throws LicenseKeyMutationException {
      try {
         BlockingFuture<Void> future = new BlockingFuture<Void>();
         retrieveLicenseManager(vcId).removeLicense(licenseKey, future);
         // The bounded wait makes the method synchronous for its caller: it returns only after the
         // server finishes, or throws after three minutes.
         future.get(OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicense"), cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicense"), e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicense"), e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicense"), e);
      }
   }

   /**
    * Sets labelKey to labelValue on the given key through the license manager, using the same
    * wait-and-wrap pattern as the other key mutations.
    */
   @Override
   public void updateLabel(String licenseKey,
         String labelKey,
         String labelValue,
         String vcId)
         throws LicenseKeyMutationException {
      try {
         BlockingFuture<Void> future = new BlockingFuture<Void>();
         retrieveLicenseManager(vcId).updateLabel(licenseKey, labelKey,
               labelValue, future);
         future.get(OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error updating license key label: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.udateLicenseLabel"), cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error updating license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.udateLicenseLabel"), e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error updating license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.udateLicenseLabel"), e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error updating license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.udateLicenseLabel"), e);
      }
   }

   /**
    * Removes one label from the key; failures are mapped to the error.removeLicenseLabel message,
    * with the server's fault as the cause.
    */
   @Override
   public void removeLabel(String licenseKey, String labelKey, String vcId)
         throws LicenseKeyMutationException {
      try {
         BlockingFuture<Void> future = new BlockingFuture<Void>();
         retrieveLicenseManager(vcId).removeLabel(licenseKey, labelKey, future);
         future.get(OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicenseLabel"), cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicenseLabel"), e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicenseLabel"), e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license key label: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeLicenseLabel"), e);
      }
   }

   /**
    * Assigns licenseKey to the entity through the assignment manager, which is itself found
    * through the license manager, so each call does two lookups. A lookup failure for either
    * manager arrives as LicenseManagerRetrievalException and is mapped to error.updateAssignment.
    */
   @Override
   public LicenseKey updateAssigedLicense(String entityId,
         String licenseKey,
         String entityName, String vcId)
         throws LicenseKeyMutationException {
      try {
         BlockingFuture<LicenseInfo> future = new BlockingFuture<LicenseInfo>();
         retrieveLicenseAssignmentManager(vcId).updateAssignedLicense(entityId,
               licenseKey, entityName, future);
         LicenseInfo licenseInfo =
            future.get(OPERATION_TIMEOUT,
                  TimeUnit.MILLISECONDS);
         // The returned key is built with assigned true, because the server has just reported it
         // as assigned to the entity.
         return LicensePropertyUtil.buildLicenseKey(licenseInfo, true);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error assigning license: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.updateAssignment"), cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error assigning license: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.updateAssignment"), e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error assigning license: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.updateAssignment"), e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error assigning license: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.updateAssignment"), e);
      }
   }

   /**
    * Removes whatever license the entity holds; only the entity id is sent, and the Void result
    * just signals completion.
    */
   @Override
   public void
         removeAssignedLicense(String entityId, String vcId)
         throws LicenseKeyMutationException {
      try {
         BlockingFuture<Void> future = new BlockingFuture<Void>();
         retrieveLicenseAssignmentManager(vcId).removeAssignedLicense(entityId,
               future);
         future.get(OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license assignment: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeAssignment"), cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license assignment: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeAssignment"), e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license assignment: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeAssignment"), e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error removing license assignment: ", e);
         }
         throw new LicenseKeyMutationException(ManagementUtil
               .getLocalizedString("error.removeAssignment"), e);
      }
   }

   /**
    * Unlike the key mutations, failures here become LicenseEntityMutationException, which carries
    * only the cause and no localized message.
    */
   @Override
   public void unregisterEntity(String entityId, String vcId)
         throws LicenseEntityMutationException {
      try {
         BlockingFuture<Void> future = new BlockingFuture<Void>();
         retrieveLicenseAssignmentManager(vcId).unregisterEntity(entityId,
               future);
         future.get(OPERATION_TIMEOUT, TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error unregistering license entity: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseEntityMutationException(cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error unregistering license entity: ", e);
         }
         throw new LicenseEntityMutationException(e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error unregistering license entity: ", e);
         }
         throw new LicenseEntityMutationException(e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error unregistering license entity: ", e);
         }
         throw new LicenseEntityMutationException(e);
      }
   }

   /**
    * Retrieves license data<br>
    * If {@code refresh} is {@code null} the data is retrieved directly,
    * bypassing the cache. Otherwise the data is read from the cache under
    * {@code cacheKey} (unless {@code refresh} is {@code true}) and retrieved
    * from the server and cached when missing.
    *
    * @param vcId the vCenter to retrieve data from
    * @param refresh flag to determine whether to refresh or not
    * @param cacheKey must not be {@code null}
    * @param dataRetriever used to retrieve data if necessary. It cannot be
    *           {@code null} if {@code refresh} is not {@code null}
    * @return the cached data, or if missing from cache, retrieved data using
    *         {@code dataRetriever}
    * @throws LicenseRetrievalException in case of failure
    */
   private <T> T getLicenseData(String vcId, Boolean refresh, String cacheKey,
         LicenseDataRetriever<T> dataRetriever)
         throws LicenseRetrievalException {
      T licenseData = null;
      // The null mode takes no lock and never touches the cache; with a null retriever it returns
      // null.
      if (refresh == null) {
         licenseData = dataRetriever == null ? null : dataRetriever
               .getData(vcId);
      } else {
         // The server fetch below runs while this lock is held, so other callers that use the same
         // sync object wait for it, up to the 180000 ms timeout of each server call.
         synchronized (_licenseDataCache
               .getSyncObject(SESSION_DATA_SYNC_KEY)) {
            // refresh is non-null in this branch, so unboxing it cannot throw.
            if (!refresh) {
               // Unchecked cast: the value stored under each key must be the type its retriever
               // returns, LicenseInfo[] for LICENSES_CACHE_KEY and LicenseAssignment[] for
               // ASSIGNMENTS_CACHE_KEY.
               licenseData = (T) _licenseDataCache.getData(cacheKey);
            }
            // The retrievers used here turn a null result into an empty array, so an empty result
            // is cached like any other, and later FALSE reads return it without a new fetch.
            if (licenseData == null) {
               licenseData = dataRetriever.getData(vcId);
               _licenseDataCache.setData(cacheKey, licenseData);
            }
         }
      }
      return licenseData;
   }

   private void clearLicenseDataCache() {
      // Removes every key in CACHE_KEYS under the same lock getLicenseData uses, so a clear can
      // never run partway through another caller's check-then-fetch step.
      synchronized (_licenseDataCache.getSyncObject(SESSION_DATA_SYNC_KEY)) {
         for (String cacheKey : CACHE_KEYS) {
            _licenseDataCache.removeData(cacheKey);
         }
      }
   }

   /**
    * Retrieves the license manager of the given vCenter.
    *
    * @return the license manager
    * @throws LicenseManagerRetrievalException in case of retrieval failure
    */
   private synchronized LicenseManager retrieveLicenseManager(String vcId)
         throws LicenseManagerRetrievalException {
      // This method is synchronized on the instance, and getLicenseData may already hold the cache
      // lock when it runs; the lock order is therefore cache lock first, then this monitor.
      try {
         LinkedVcGroup linkedVcGroup =
            _linkedVcGroupProvider.getLinkedVcGroup(vcId);
         // Reads the license manager reference from the service instance content of vcId's own
         // service and resolves it, through the linked group, into a managed object that can be
         // called.
         return (LicenseManager) linkedVcGroup.getManagedObject(linkedVcGroup
               .getVcService(vcId).getServiceInstanceContent().licenseManager);
      } catch (Exception e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving LicenseManager: ", e);
         }
         // Any exception thrown during the lookup, runtime exceptions included, is logged and
         // wrapped in the checked LicenseManagerRetrievalException.
         throw new LicenseManagerRetrievalException(e);
      }
   }

   /**
    * Retrieves the license assignment manager of the given vCenter, through
    * its license manager.
    *
    * @return the license assignment manager
    * @throws LicenseManagerRetrievalException in case of retrieval failure
    */
   private synchronized LicenseAssignmentManager retrieveLicenseAssignmentManager(
         String vcId)
         throws LicenseManagerRetrievalException {
      try {
         // Calls retrieveLicenseManager on the same monitor, which Java allows; the assignment
         // manager reference is returned directly rather than through a BlockingFuture, so
         // OPERATION_TIMEOUT does not bound this step.
         ManagedObjectReference assignmentMgr = retrieveLicenseManager(vcId)
               .getLicenseAssignmentManager();
         return (LicenseAssignmentManager) _linkedVcGroupProvider
               .getLinkedVcGroup(vcId).getManagedObject(assignmentMgr);
      } catch (Exception e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving LicenseAssignmentManager: ", e);
         }
         // A failure inside retrieveLicenseManager is logged there, caught again here as an
         // Exception, logged a second time and wrapped once more.
         throw new LicenseManagerRetrievalException(e);
      }
   }

   /**
    * Returns current license information
    *
    * @return licence information
    * @throws LicenseRetrievalException in case of failure
    */
   private LicenseInfo[] getLicenseInfos(String vcId, Boolean refreshCache)
         throws LicenseRetrievalException {
      LicenseInfo[] licenseArray = getLicenseData(vcId, refreshCache,
            LICENSES_CACHE_KEY, new LicenseDataRetriever<LicenseInfo[]>() {
         @Override
         public LicenseInfo[] getData(String vcId)
               throws LicenseKeyRetrievalException {
            // The retriever always calls the server; getLicenseData decides whether it runs at
            // all.
            return getCurrentLicenseInfos(vcId);
         }
      });
      // Makes sure the result is never null, since getLicenseKeys loops over it without a check.
      return licenseArray == null ? new LicenseInfo[0] : licenseArray;
   }

   /**
    * Fetches every license the vCenter's license manager reports, without the cache, and maps each
    * failure kind to LicenseKeyRetrievalException; a null result from the server becomes an empty
    * array.
    */
   private LicenseInfo[] getCurrentLicenseInfos(String vcId)
         throws LicenseKeyRetrievalException {
      LicenseInfo[] licenseArray = null;
      try {
         BlockingFuture<LicenseInfo[]> future =
            new BlockingFuture<LicenseInfo[]>();
         retrieveLicenseManager(vcId).getLicenses(future);
         licenseArray = future.get(OPERATION_TIMEOUT,
               TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving license keys: ", e);
         }
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         throw new LicenseKeyRetrievalException(cause);
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving license keys: ", e);
         }
         throw new LicenseKeyRetrievalException(e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving license keys: ", e);
         }
         throw new LicenseKeyRetrievalException(e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving license keys: ", e);
         }
         throw new LicenseKeyRetrievalException(e);
      }
      return licenseArray == null ? new LicenseInfo[0] : licenseArray;
   }

   /**
    * Returns the assignments associated with {@code entityId}<br/>
    * If {@code entityId} is {@code null} then it returns all assignments
    *
    * @param entityId if not {@code null} retrieve just assignments for that
    *           entity
    * @param refreshCache only used if {@code entityId == null}
    * @return the assignment
    * @throws LicenseRetrievalException in case of retrieval failure
    */
   private LicenseAssignment[] getAssignments(final String entityId,
         String vcId,
         Boolean refreshCache) throws LicenseRetrievalException {
      LicenseAssignment[] assignments = null;
      // A query for one entity is never cached, whatever refreshCache says; the flag matters only
      // for the query that covers all entities.
      if (entityId != null) {
         assignments = getCurrentAssignments(entityId, vcId);
      } else { // Try to read from cache just for getAllAssignments call
         assignments = getLicenseData(vcId, refreshCache,
               ASSIGNMENTS_CACHE_KEY,
               new LicenseDataRetriever<LicenseAssignment[]>() {
            @Override
            public LicenseAssignment[] getData(String vcId) throws
                  AssignmentRetrievalException {
               // Passes a null entity so that the server returns the assignments for every entity;
               // this is the only value stored under ASSIGNMENTS_CACHE_KEY.
               return getCurrentAssignments(null, vcId);
            }
         });
      }
      // Returns an empty array instead of null so that callers can loop over it directly.
      return assignments == null ? new LicenseAssignment[0] : assignments;
   }

   /**
    * One can get the assignments associated with {@code entityId}<br/>
    * If {@code entityId} is {@code null} then one will get all assignments.
    */
   private LicenseAssignment[] getCurrentAssignments(String entityId,
         String vcId)
         throws AssignmentRetrievalException {
      // Sends the query with the given entityId, where null means all entities, and applies the
      // same three-minute wait as every other server call.
      LicenseAssignment[] assignments = null;
      BlockingFuture<LicenseAssignment[]> future =
         new BlockingFuture<LicenseAssignment[]>();
      try {
         retrieveLicenseAssignmentManager(vcId).queryAssignedLicenses(entityId,
               future);
         assignments = future.get(OPERATION_TIMEOUT,
               TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
         Throwable cause = e;
         if (e.getCause() != null) {
            cause = e.getCause();
         }
         // When an entity was named, a SystemError from the server is treated as the entity not
         // being registered: it gives an empty array and is not logged. With a null entityId the
         // same fault is logged and thrown.
         if (isEntityNotRegisteredError(entityId, cause)) {
            assignments = null;
         } else {
            if (_logger.isErrorEnabled()) {
               _logger.error("Error retrieving license assignments: ", e);
            }
            throw new AssignmentRetrievalException(cause);
         }
      } catch (InterruptedException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving license assignments: ", e);
         }
         throw new AssignmentRetrievalException(e);
      } catch (TimeoutException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving license assignments: ", e);
         }
         throw new AssignmentRetrievalException(e);
      } catch (LicenseManagerRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error retrieving license assignments: ", e);
         }
         throw new AssignmentRetrievalException(e);
      }
      return assignments == null ? new LicenseAssignment[0] : assignments;
   }

   /**
    * Any SystemError counts, but only for queries about one entity; nothing else about the fault
    * is checked.
    */
   private boolean isEntityNotRegisteredError(String entityId, Throwable cause) {
      return entityId != null && (cause instanceof SystemError);
   }

   /**
    * Collects the license key of each assignment from the query for all entities, using the cache
    * according to the refresh mode; duplicate keys collapse, so each assigned key appears once.
    */
   private Set<String> getAssignedLicenseKeySet(String vcId,
         Boolean refreshLicenseData)
         throws LicenseRetrievalException {
      Set<String> result = new HashSet<String>();
      LicenseAssignment[] assignments = getAssignments(null, vcId,
            refreshLicenseData);
      for (LicenseAssignment assignment : assignments) {
         // assignedLicense is read without a null check, so every assignment returned by the
         // server must carry one.
         result.add(assignment.assignedLicense.licenseKey);
      }
      return result;
   }

   /**
    * Callback that getLicenseData runs to fetch one kind of data for a vCenter; the
    * implementations here narrow the thrown type to LicenseKeyRetrievalException or
    * AssignmentRetrievalException, which pass through unchanged.
    */
   private static interface LicenseDataRetriever<T> {
      T getData(String vcId) throws LicenseRetrievalException;
   }
}
