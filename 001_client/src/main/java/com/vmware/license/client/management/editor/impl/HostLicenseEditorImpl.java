/*
 * Serves license operations for a single standalone host by talking to that host's vim
 * LicenseManager. Each public call starts with getLicenseManager, which looks up the session's
 * service by scope and fetches a fresh manager. Calls that need the current license go through
 * getLicenseInfo, which reads the host's only license and blanks the total and cost unit of
 * evaluation keys before LicensePropertyUtil turns it into a LicenseKey. Decode and remove wait on
 * a BlockingFuture for up to 180 seconds, while update calls the manager directly. Label and
 * entity-registration calls return at once, and failures are logged and rethrown as editor
 * exceptions carrying localized messages.
 */
package com.vmware.license.client.management.editor.impl;

import com.vmware.license.client.management.ds.Assignment;
import com.vmware.license.client.management.ds.LicenseKey;
import com.vmware.license.client.management.editor.LicenseEditor;
import com.vmware.license.client.management.editor.LicenseEntityMutationException;
import com.vmware.license.client.management.editor.LicenseKeyMutationException;
import com.vmware.license.client.management.editor.LicenseKeyRetrievalException;
import com.vmware.license.client.management.editor.LicenseManagerRetrievalException;
import com.vmware.license.client.management.editor.LicenseRetrievalException;
import com.vmware.license.client.util.LicensePropertyUtil;
import com.vmware.license.client.util.ManagementUtil;
import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.vim.commons.ManagedObjectUtil;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The implementation of the {@link LicenseEditor} interface for Host.
 *
 */
public class HostLicenseEditorImpl implements LicenseEditor {
 
   private static final Log LOGGER =
         LogFactory.getLog(HostLicenseEditorImpl.class);
   /**
    * Used both as the message of retrieval exceptions and as the cost unit given to evaluation
    * licenses.
    */
   private static final String EMPTY_STRING = "";
   /**
    * Managed object id that is paired with the HostSystem type to build the reference getHostName
    * reads the name from.
    */
   private static final String HOST_SYSTEM_MOR_ID = "ha-host";

   /**
    * Returns the installed key first, built with the assigned flag set, and adds a separate
    * evaluation key only when the installed one is not itself an evaluation key. For example, a
    * host running a paid key yields two entries, paid then evaluation, while a host still in
    * evaluation yields just one. scope picks the service, and forceRefresh is not read.
    */
   @Override
   public LicenseKey[] getLicenseKeys(String scope, Boolean forceRefresh)
         throws LicenseRetrievalException {
      try {
         LicenseManager.LicenseInfo licenseInfo = getLicenseInfo(scope);
         List<LicenseKey> licenseKeyList = new ArrayList<LicenseKey>();
         LicenseKey licenseKey =
               LicensePropertyUtil.buildLicenseKey(licenseInfo, true);
         licenseKeyList.add(licenseKey);
         if (!licenseKey.isEvaluation()) {
            LicenseKey evalLicenseKey =
               LicensePropertyUtil.buildEvaluationLicenseKey();
            licenseKeyList.add(evalLicenseKey);
         }
         return licenseKeyList.toArray( new LicenseKey[licenseKeyList.size() ]);
      } catch (LicenseManagerRetrievalException e) {
         LOGGER.error("Error decoding license key: ", e);
         // Any failure to obtain the manager ends here, and the original cause is kept in the
         // rethrown exception.
         throw new LicenseKeyRetrievalException(e);
      }
   }

   /**
    * Reports exactly one assignment, for the given entityId; forceRefresh is not read. The manager
    * fetched here only feeds the evaluation lookup in buildAssignment, which fetches the license
    * info again through its own manager lookup.
    */
   @Override
   public Assignment[] getLicenseAssignments(String entityId, String scope,
                                             Boolean forceRefresh)
         throws LicenseRetrievalException {
      try {
         LicenseManager licenseManager = getLicenseManager(scope);
         Assignment assignment = HostLicenseEditorImpl
                                 .buildAssignment(entityId, scope,
                                                  licenseManager, true);
         // If buildAssignment returned null, the array holds that single null entry.
         return new Assignment[] { assignment };
      } catch (LicenseManagerRetrievalException e) {
         // Retrieval failures surface with an empty message, and the cause carries the detail.
         throw new LicenseRetrievalException(EMPTY_STRING, e);
      }
   }


   /**
    * Sends key to the manager's asynchronous decodeLicense and blocks on its future. The result is
    * built with the assigned flag cleared, unlike the installed key in getLicenseKeys.
    */
   @Override
   public LicenseKey decodeLicense(String key, String scope) throws LicenseKeyMutationException {
      try {
         Future<LicenseManager.LicenseInfo> future =
               new BlockingFuture<LicenseManager.LicenseInfo>();
         getLicenseManager(scope).decodeLicense(key, future);
         // Waits at most 180000 ms, that is 180 seconds. Past that a TimeoutException is raised
         // and mapped below to the same decode error.
         LicenseManager.LicenseInfo licenseInfo = future.get(180000L,
                                              TimeUnit.MILLISECONDS);
         return LicensePropertyUtil.buildLicenseKey(licenseInfo, false);
      } catch (final ExecutionException e) {
         LOGGER.error("Error decoding license key: ", e);
         // Unwraps the execution failure so the caller's exception holds the manager's own fault
         // rather than the wrapper, falling back to the wrapper when it has no cause.
         Throwable t = e;
         if (e.getCause() != null) {
            t = e.getCause();
         }
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.decodeLicense"),
               t);
      } catch (final InterruptedException e) {
         LOGGER.error("Error decoding license key: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.decodeLicense"),
               e);
      } catch (final TimeoutException e) {
         LOGGER.error("Error decoding license key: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.decodeLicense"),
               e);
      } catch (LicenseManagerRetrievalException e) {
         LOGGER.error("Error decoding license key: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.decodeLicense"),
               e);
      }
   }
   
   /**
    * Replaces the host's license with licenseKey through the synchronous updateLicense call, with
    * no labels; entityId and entityDisplayName are not read. The returned info goes straight to
    * buildLicenseKey with the assigned flag set, so unlike getLicenseInfo the evaluation total and
    * cost unit are not blanked here.
    */
   @Override
   public LicenseKey updateAssigedLicense(String entityId, String licenseKey,
                                          String entityDisplayName, String scope)
                                          throws LicenseKeyMutationException {
      try {
         LicenseManager licenseManager = getLicenseManager(scope);
         LicenseManager.LicenseInfo licenseInfo = licenseManager
                     .updateLicense(licenseKey, null);
         return LicensePropertyUtil.buildLicenseKey(licenseInfo, true);
      } catch (LicenseManagerRetrievalException e) {
         LOGGER.error("Error assigning license: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.updateAssignment"),
               e);
      }
   }
   
   /**
    * Only decodes the key through decodeLicense and returns the result. labels are not used, and
    * any failure carries the decode error message.
    */
   @Override
   public LicenseKey addLicense(String licenseKey, KeyValue[] labels, String scope)
                                throws LicenseKeyMutationException {
      LicenseKey licenseKeyObj = this.decodeLicense(licenseKey, scope);
      return licenseKeyObj;
   }
   
   /**
    * Returns without any call, so label changes have no effect on a host.
    */
   @Override
   public void updateLabel(String licenseKey, String labelKey, String labelValue, String scope)
                           throws LicenseKeyMutationException {
      return;
   }
   
   /**
    * Returns without any call, so no label is removed.
    */
   @Override
   public void removeLabel(String licenseKey, String labelKey, String scope)
                           throws LicenseKeyMutationException {
      return;
   }
   
   /**
    * Removes whatever key the host currently holds, ignoring entityId. Failures inside
    * removeLicense already arrive as LicenseKeyMutationException and pass through untouched; only
    * a manager lookup failure is wrapped here with the remove-assignment message.
    */
   @Override
   public void removeAssignedLicense(String entityId, String scope)
                                     throws LicenseKeyMutationException {
      try {
         LicenseManager.LicenseInfo licenseInfo = getLicenseInfo(scope);
         if (licenseInfo != null) {
            removeLicense(licenseInfo.licenseKey, scope);
         }
      } catch (LicenseManagerRetrievalException e) {
         LOGGER.error("Error removing license assignment: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.removeAssignment"),
               e);
      }
   }

   @Override
   public void unregisterEntity(String entityId, String scope) throws LicenseEntityMutationException {
      // do nothing
      return;
   }
   
   /**
    * Removes key through the asynchronous call and blocks up to 180 seconds for completion. The
    * future's value is Void, so only its failure matters. Each failure kind is logged and rethrown
    * with the remove-license message, with execution failures unwrapped to their cause.
    */
   @Override
   public void removeLicense(String key, String scope) throws LicenseKeyMutationException {
      try {
         Future<Void> future = new BlockingFuture<Void>();
         getLicenseManager(scope).removeLicense(key, future);
         future.get(180000L,
               TimeUnit.MILLISECONDS);
      } catch (final ExecutionException e) {
         LOGGER.error("Error removing license key label: ", e);
         Throwable t = e;
         if (e.getCause() != null) {
            t = e.getCause();
         }
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.removeLicense"),
               t);
      } catch (final InterruptedException e) {
         LOGGER.error("Error removing license key label: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.removeLicense"),
               e);
      } catch (final TimeoutException e) {
         LOGGER.error("Error removing license key label: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.removeLicense"),
               e);
      } catch (LicenseManagerRetrievalException e) {
         LOGGER.error("Error removing license key label: ", e);
         throw new LicenseKeyMutationException(
               ManagementUtil.getLocalizedString("error.removeLicense"),
               e);
      } 
   }
   
   // Private methods
   private static LicenseManager getLicenseManager(String serviceGuid) throws
                                      LicenseManagerRetrievalException {
      // Fetch the license manager through the service instance content.
      try {
         // Resolves the service for this scope; nothing is cached, so every caller repeats this
         // lookup.
         VcService service = VimSessionUtil.getService(serviceGuid);
         ManagedObjectReference licenseManagerMoRef = service
                     .getServiceInstanceContent().licenseManager;
         LicenseManager manager = (LicenseManager) ManagedObjectUtil
                                   .getManagedObject(licenseManagerMoRef);
         return manager;
      } catch (Exception e) {
         LOGGER.error("Could not retrieve a LicenseManager instance: ", e);
         throw new LicenseManagerRetrievalException(e);
      }
   }

   /**
    * Builds the single host assignment from the license key, the host display name, the evaluation
    * expiry from the manager's evaluation info, and then the raw and formatted properties. Returns
    * null when no license info is found. populateFormattedProperties runs last and receives only
    * the assignment, so it sees the properties already filled in.
    */
   private static Assignment buildAssignment(String entityId, String scope,
         LicenseManager licenseManager, boolean isAssigned)
         throws LicenseManagerRetrievalException {
      LicenseManager.LicenseInfo licenseInfo = getLicenseInfo(scope);
      if (licenseInfo == null) {
         return null;
      }
      Assignment assignment = new Assignment();
      assignment.setEntityId(entityId);
      assignment.setLicenseKey(
            LicensePropertyUtil.buildLicenseKey(licenseInfo, isAssigned));
      // Falls back to an empty name if the host lookup fails, so the assignment is still returned.
      assignment.setEntityDisplayName(getHostName());

      // Evaluation period
      LicenseManager.EvaluationInfo evalInfo = licenseManager.getEvaluation();
      assignment.setEvalExpirationTime(
            LicensePropertyUtil.getEvalExpirationTime(evalInfo));

      // Properties
      LicensePropertyUtil.populateAssignmentProperties(assignment, 
                                                licenseInfo.properties);
      // Formatted properties
      LicensePropertyUtil.populateFormattedProperties(assignment);
      return assignment;
   }
   
   /**
    * Reads the host's license list and returns its first entry after the evaluation adjustment.
    */
   private static LicenseManager.LicenseInfo getLicenseInfo(String scope) throws
                                   LicenseManagerRetrievalException {
      LicenseManager licenseManager = getLicenseManager(scope);
      ValidationUtil.paramsNotNull(licenseManager);
      LicenseManager.LicenseInfo[] licenseInfos = licenseManager.getLicenses();
      // These checks run only when assertions are enabled. Without them an empty array makes the
      // index below throw ArrayIndexOutOfBoundsException, and any entries after the first are
      // ignored.
      assert licenseInfos != null;
      assert licenseInfos.length == 1
                  : "Multiple licenses exist for the current host.";
      LicenseManager.LicenseInfo licenseInfo = licenseInfos[0];
      // Must run before any caller builds a LicenseKey from this info, since it edits the info in
      // place.
      injectEvaluationDataOnDemand(licenseInfo);
      return licenseInfo; 
   }
   
   /**
    * Looks up the HostSystem by its fixed id and returns its name, or an empty string if anything
    * fails. Only the exception message is logged, at warn level.
    */
   private static String getHostName() {
      String hostName = "";
      try {
         ManagedObjectReference hostMor = new ManagedObjectReference();
         hostMor.setType(HostSystem.class.getSimpleName());
         hostMor.setValue(HOST_SYSTEM_MOR_ID);
         HostSystem host = (HostSystem) ManagedObjectUtil.getManagedObject(
                  hostMor);
         hostName = host.getName();
      } catch (Exception e) {
         LOGGER.warn("Host name could not be retrieved: " + e.getMessage());
      }
      return hostName;
   }
   
   /**
    * For evaluation keys, sets total to 0 and costUnit to empty in place, so keys built from this
    * info carry a zero total and an empty cost unit. Null info and non-evaluation keys are left as
    * they are.
    */
   private static void injectEvaluationDataOnDemand(LicenseManager.LicenseInfo licenseInfo) {
      if (licenseInfo != null
            && LicensePropertyUtil
                  .isEvaluationLicenseKey(licenseInfo.licenseKey)) {
         licenseInfo.total = 0;
         licenseInfo.costUnit = EMPTY_STRING;
      }
   }
}
