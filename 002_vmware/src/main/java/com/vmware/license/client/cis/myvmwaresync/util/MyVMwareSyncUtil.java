/*
 * Converts My VMware license metadata and sync data between the UI model classes and the license
 * service binding types, in both directions. Service license properties are scanned for entries
 * under LICENSE_METADATA_KEY, and each one becomes a serial key info. In the other direction, UI
 * create and update specs become service add and update specs. buildServiceMyVMwareSyncSpec is the
 * top-level entry point: it combines the update, add and removal lists with a converted sync
 * context into one service sync spec. All methods are static and keep no state, so they can be
 * called in any order.
 */
package com.vmware.license.client.cis.myvmwaresync.util;

import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.myvmwaresync.ds.EntitlementAccountToFoldersIds;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareLicenseInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSerialKeyInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareLicenseCreateSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareLicenseUpdateSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.util.DateUtil;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseProductCapability;
import com.vmware.vim.binding.cis.license.LicenseProductRestriction;
import com.vmware.vim.binding.cis.license.MyVMwareLicenseDetails;
import com.vmware.vim.binding.cis.license.management.LicenseAddSpec;
import com.vmware.vim.binding.cis.license.management.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.MyVMwareEntitlementAccountFolders;
import com.vmware.vim.binding.cis.license.management.MyVMwareSyncContext;
import com.vmware.vim.binding.cis.license.management.MyVMwareSyncSpec;
import com.vmware.vim.binding.impl.cis.license.MyVMwareLicenseDetailsImpl;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareEntitlementAccountFoldersImpl;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareSerialKeyLicenseAddSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareSerialKeyLicenseUpdateSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareSyncContextImpl;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareSyncSpecImpl;
import com.vmware.vim.binding.impl.vmodl.BinaryImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.ArrayUtils;

/**
 * This class provides utility methods for building objects needed
 * for sync with My VMware and vice versa.
 *
 */
public class MyVMwareSyncUtil {

   /**
    * Property key whose values hold My VMware metadata. It is matched with equals, so only an
    * exact, case-sensitive key counts, and each matching entry yields one serial key info.
    */
   public static final String LICENSE_METADATA_KEY = "myVMwareLicenseDetails";

   /**
    * Build {@link MyVMwareLicenseInfo} from service license representation {@link LicenseInfo}
    *
    * @param serviceLicenseInfo
    * @return My VMware license set.
    * Result is null if {@code serviceLicenseInfo} doesn't contain my VMware metadata.
    */
   public static MyVMwareLicenseInfo buildUiMyVMwareLicenseInfo(LicenseInfo serviceLicenseInfo) {
      // TODO: Implement ability to handle NPEs in an appropriate way.
      if (serviceLicenseInfo == null) {
         // A null license is treated the same as a license without My VMware metadata.
         return null;
      }

      // License-level properties come first. The restriction and capability fallback runs only
      // when they are null; a non-null empty array skips the fallback and ends up returning null
      // from the array overload.
      KeyAnyValue[] resultKeyAnyValues = serviceLicenseInfo.getProperties();
      if (resultKeyAnyValues == null) {
         // Fallback path: the first restriction, then its first capability, then that capability's
         // properties. A missing link at either step returns null.
         LicenseProductRestriction[] productRestrictions = serviceLicenseInfo.getRestrictions();
         if (ArrayUtils.isEmpty(productRestrictions)) {
            return null;
         }
         // TODO: Consider all elements of array
         LicenseProductCapability[] productCapabilities = productRestrictions[0].getCapability();
         if (ArrayUtils.isEmpty(productCapabilities)) {
            return null;
         }
         // TODO: Consider all elements of array
         resultKeyAnyValues = productCapabilities[0].getProperties();
      }
      // The array overload does the key filtering, so both paths share the same matching and null
      // rules.
      MyVMwareLicenseInfo resultUiMyVMwareLicenseInfo = buildUiMyVMwareLicenseInfo(resultKeyAnyValues);
      return resultUiMyVMwareLicenseInfo;
   }

   /**
    * Build {@link MyVMwareLicenseInfo} from service license properties {@link LicenseInfo}
    *
    * @param serviceLicenseProperties license properties
    * @return {@link MyVMwareLicenseInfo} representing My VMware metadata for
    * corresponding license edition key or null if {@param serviceLicenseProperties} doesn't
    * contain My VMware metadata.
    */
   public static MyVMwareLicenseInfo buildUiMyVMwareLicenseInfo(KeyAnyValue[] serviceLicenseProperties) {
      // Null and empty property arrays both give null, matching the null results for missing
      // metadata.
      if (ArrayUtils.isEmpty(serviceLicenseProperties)) {
         return null;
      }

      ArrayList<MyVMwareSerialKeyInfo> serialKeysMyVMwareInfo = new ArrayList<MyVMwareSerialKeyInfo>();
      // Every property is checked and matches are kept in input order. For example, properties [A,
      // meta1, B, meta2] give a serial key array [meta1, meta2], and duplicate entries are each
      // kept.
      for (KeyAnyValue serviceLicenseProperty : serviceLicenseProperties) {
         if (LICENSE_METADATA_KEY.equals(serviceLicenseProperty.getKey())) {
            // The value under the metadata key must be a MyVMwareLicenseDetails; anything else
            // throws ClassCastException. A null value reaches buildUiMyVMwareSerialKeyInfo and
            // triggers its IllegalArgumentException.
            MyVMwareLicenseDetails serviceMyVMwareLicenseDetails = (MyVMwareLicenseDetails)
                  serviceLicenseProperty.getValue();
            MyVMwareSerialKeyInfo serialKeyMyVMwareInfo = buildUiMyVMwareSerialKeyInfo(serviceMyVMwareLicenseDetails);
            serialKeysMyVMwareInfo.add(serialKeyMyVMwareInfo);
         }
      }
      // TODO: Add test.
      if (serialKeysMyVMwareInfo.isEmpty()) {
         // Properties exist but none carries the metadata key, so the result is null rather than
         // an info wrapping an empty array.
         return null;
      }

      MyVMwareLicenseInfo resultMyVMwareLicenseInfo = new MyVMwareLicenseInfo();
      // The list is copied into a typed array sized to the match count, so the array has no
      // trailing null slots.
      resultMyVMwareLicenseInfo.setSerialKeysInfo(serialKeysMyVMwareInfo
            .toArray(new MyVMwareSerialKeyInfo[serialKeysMyVMwareInfo.size()]));
      return resultMyVMwareLicenseInfo;
   }

   /**
    * Build {@link MyVMwareSerialKeyInfo} from {@link MyVMwareLicenseDetails}
    *
    * @param serviceMyVMwareLicenseDetails My VMware metadata represented in {@link MyVMwareLicenseDetails}.
    * @return {@link MyVMwareSerialKeyInfo} containing My VMware metadata for
    * corresponding serial key
    */
   public static MyVMwareSerialKeyInfo buildUiMyVMwareSerialKeyInfo(
         MyVMwareLicenseDetails serviceMyVMwareLicenseDetails) {
      // Unlike the null-returning builders here, a null detail is rejected with an exception, so
      // one bad metadata entry aborts the whole property scan.
      if (serviceMyVMwareLicenseDetails == null) {
         throw new IllegalArgumentException("Unable to build UI My VMware metadata from LS My VMware metadata.");
      }

      MyVMwareSerialKeyInfo result = new MyVMwareSerialKeyInfo();
      // Version is copied as is; the binary payload is unwrapped to a byte array, and the service
      // timestamp is turned into the UI date form by DateUtil.getDate.
      result.setVersion(serviceMyVMwareLicenseDetails.getVersion());
      result.setData(serviceMyVMwareLicenseDetails.getData().asArray());
      result.setLastUpdateTimestamp(DateUtil.getDate(serviceMyVMwareLicenseDetails.getLastUpdateTimestamp()));
      return result;
   }

   /**
    * Build {@link MyVMwareLicenseDetails} from {@link MyVMwareSerialKeyInfo}
    *
    * @param uiMyVMwareSerialKeyInfo {@link MyVMwareSerialKeyInfo} for corresponding serial key
    * @return {@link MyVMwareLicenseDetails} representing license edition metadata
    */
   public static MyVMwareLicenseDetails buildServiceMyVMwareLicenseDetails(
         MyVMwareSerialKeyInfo uiMyVMwareSerialKeyInfo) {
      // TODO: Add validation for all needed fields
      if (uiMyVMwareSerialKeyInfo == null || uiMyVMwareSerialKeyInfo.getVersion() == null
            || uiMyVMwareSerialKeyInfo.getData() == null) {
         // Version and data are required because both are copied into the service object below.
         throw new IllegalArgumentException("Unable to build LS My VMware metadata from UI My VMware metadata.");
      }

      // Only version and data are set on the service object here; the timestamp field is not
      // filled in by this method.
      MyVMwareLicenseDetailsImpl result = new MyVMwareLicenseDetailsImpl();
      result.setVersion(uiMyVMwareSerialKeyInfo.getVersion());
      // The raw bytes are wrapped in BinaryImpl, the reverse of the asArray call in
      // buildUiMyVMwareSerialKeyInfo.
      result.setData(new BinaryImpl(uiMyVMwareSerialKeyInfo.getData()));
      return result;
   }

   /**
    * Build array of {@link LicenseUpdateSpec} based on array of {@link MyVMwareLicenseUpdateSpec}
    *
    * @param uiLicenseUpdateSpecs array of {@link MyVMwareLicenseUpdateSpec} which we want to transform
    * to corresponding array of {@link LicenseUpdateSpec}
    * @return {@link LicenseUpdateSpec} array
    */
   public static LicenseUpdateSpec[] buildServiceLicenseUpdateSpecs(
         MyVMwareLicenseUpdateSpec[] uiLicenseUpdateSpecs) {
      // The input array must not be null, since its length sizes the result; the output keeps the
      // same length and index order as the input.
      LicenseUpdateSpec[] resultServiceSpecs =
            new LicenseUpdateSpec[uiLicenseUpdateSpecs.length];
      for (int i = 0; i < resultServiceSpecs.length; i++) {
         MyVMwareLicenseUpdateSpec uiLicenseUpdateSpec = uiLicenseUpdateSpecs[i];
         // The UI spec carries a full object URI; only the extracted object id, as a URI, is sent
         // to the service.
         URI serviceLicenseId = UriUtil.extractObjectIdAsUri(uiLicenseUpdateSpec.uri);
         // Resolves to the MyVMwareLicenseInfo overload. Absent metadata yields an empty details
         // array, but a serial key info missing its version or data throws
         // IllegalArgumentException.
         MyVMwareLicenseDetails[] serviceLicenseDetails =
               buildServiceMyVMwareLicenseDetails(uiLicenseUpdateSpec.myVMwareLicenseInfo);

         MyVMwareSerialKeyLicenseUpdateSpecImpl resultServiceSpec =
               new MyVMwareSerialKeyLicenseUpdateSpecImpl();
         resultServiceSpec.setLicenseId(serviceLicenseId);
         // Serial keys are passed through unchanged, so they pair with the details array only in
         // the order the UI supplied them.
         resultServiceSpec.setSerialKeys(uiLicenseUpdateSpec.serialKeys);
         resultServiceSpec.setLicenseDetails(serviceLicenseDetails);

         resultServiceSpecs[i] = resultServiceSpec;

      }
      return resultServiceSpecs;
   }

   /**
    * Build array of {@link LicenseAddSpec} based on array of {@link MyVMwareLicenseCreateSpec}
    *
    * @param uiLicenseCreateSpecs array of {@link MyVMwareLicenseCreateSpec} which we want to transform
    * to corresponding array of {@link LicenseAddSpec}
    * @return {@link LicenseAddSpec} array
    */
   public static LicenseAddSpec[] buildServiceLicenseAddSpecs(MyVMwareLicenseCreateSpec[] uiLicenseCreateSpecs) {
      // Same shape as the update conversion but keyed by a name instead of a license id. The input
      // array must not be null.
      LicenseAddSpec[] resultServiceSpecs =
            new LicenseAddSpec[uiLicenseCreateSpecs.length];
      for (int i = 0; i < resultServiceSpecs.length; i++) {
         MyVMwareLicenseCreateSpec uiLicenseCreateSpec = uiLicenseCreateSpecs[i];
         MyVMwareLicenseDetails[] serviceLicenseDetails =
               buildServiceMyVMwareLicenseDetails(uiLicenseCreateSpec.myVMwareLicenseInfo);

         MyVMwareSerialKeyLicenseAddSpecImpl resultServiceSpec =
               new MyVMwareSerialKeyLicenseAddSpecImpl();
         // The name is copied as supplied; default names for new licenses are assigned separately
         // by updateDefaultNewLicensesNames.
         resultServiceSpec.setName(uiLicenseCreateSpec.name);
         resultServiceSpec.setSerialKeys(uiLicenseCreateSpec.serialKeys);
         resultServiceSpec.setLicenseDetails(serviceLicenseDetails);

         resultServiceSpecs[i] = resultServiceSpec;
      }
      return resultServiceSpecs;
   }

   /**
    * A null info or a null serial key array gives an empty array rather than null, so the spec
    * setters always receive an array. Each element is converted in order, and any invalid element
    * throws and stops the whole conversion.
    */
   public static MyVMwareLicenseDetails[] buildServiceMyVMwareLicenseDetails(
         MyVMwareLicenseInfo uiMyVMwareLicenseInfo) {
      if (uiMyVMwareLicenseInfo == null
            || uiMyVMwareLicenseInfo.getSerialKeysInfo() == null) {
         return new MyVMwareLicenseDetails[0];
      }

      MyVMwareSerialKeyInfo[] uiMyVMwareSerialKeysInfo = uiMyVMwareLicenseInfo.getSerialKeysInfo();
      MyVMwareLicenseDetails[] resultServiceLicenseDetails =
            new MyVMwareLicenseDetails[uiMyVMwareSerialKeysInfo.length];
      for (int i = 0; i < uiMyVMwareSerialKeysInfo.length; i++) {
         resultServiceLicenseDetails[i] = buildServiceMyVMwareLicenseDetails(uiMyVMwareSerialKeysInfo[i]);
      }
      return resultServiceLicenseDetails;
   }

   /**
    * Update names for an array of licenses that were added during the synchronization
    * with My VMware.
    *
    * @param newLicenses
    * @param existingInventoryLicensesTotal
    */
   public static void updateDefaultNewLicensesNames(License[] newLicenses,
         int existingInventoryLicensesTotal) {
      // A null or empty array is a no-op, so no names are requested.
      if (ArrayUtils.isEmpty(newLicenses)) {
         return;
      }

      // Names are generated from the count of new licenses and the existing inventory total, then
      // assigned by position: the i-th new license gets the i-th name.
      String[] newLicensesNames =
            LicenseUtil.getNewLicensesNames(newLicenses.length, existingInventoryLicensesTotal);
      for (int i = 0; i < newLicenses.length; i++) {
         newLicenses[i].setName(newLicensesNames[i]);
      }
   }

   /**
    * Convert {@link com.vmware.vim.binding.cis.license.management.MyVMwareSyncInfo} to corresponding
    * UI model class.
    *
    * @param serviceSyncInfo Service class
    * @return UI model class
    */
   public static MyVMwareSyncInfo buildUiMyVMwareSyncInfo(
         com.vmware.vim.binding.cis.license.management.MyVMwareSyncInfo serviceSyncInfo) {
      // A null service sync info maps to null rather than to an empty UI object.
      if (serviceSyncInfo == null) {
         return null;
      }

      MyVMwareSyncInfo uiSyncInfo = new MyVMwareSyncInfo();
      // Service license totals map one-to-one onto the UI key counters: updated, added and
      // removed.
      uiSyncInfo.setSyncTime(serviceSyncInfo.getInventorySyncTimestamp());
      uiSyncInfo.setUpdatedKeysCount(serviceSyncInfo.getLicensesUpdatedTotal());
      uiSyncInfo.setAddedKeysCount(serviceSyncInfo.getLicensesAddedTotal());
      uiSyncInfo.setRemovedKeysCount(serviceSyncInfo.getLicensesRemovedTotal());
      // The sync context is optional; when absent the UI info is returned without one.
      MyVMwareSyncContext serviceSyncContext = serviceSyncInfo.getMyVMwareSyncContext();
      if (serviceSyncContext != null) {
         com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncContext uiSyncContext =
               buildUiMyVMwareSyncContext(serviceSyncContext);
         uiSyncInfo.setMyVMwareSyncContext(uiSyncContext);
      }
      return uiSyncInfo;
   }

   /**
    * The context must be non-null, since its username is read immediately. buildUiMyVMwareSyncInfo
    * checks this before calling.
    */
   public static com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncContext
   buildUiMyVMwareSyncContext(MyVMwareSyncContext serviceSyncContext) {
      com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncContext uiSyncContext =
            new com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncContext();
      uiSyncContext.setMyVMwareUsername(serviceSyncContext.getUsername());

      // A null folder array from the service passes through as null.
      EntitlementAccountToFoldersIds[] uiEntitlementAccountToFoldersIds =
            buildUiEntitlementAccountToFolderIds(serviceSyncContext.getEntitlementAccountFolders());

      uiSyncContext.setEntitlementAccountsToFoldersIds(uiEntitlementAccountToFoldersIds);

      // Calendars are reduced to their instant through getTime; a null bound leaves the matching
      // UI date unset.
      Calendar serviceSyncFromDate = serviceSyncContext.getSyncFromDate();
      if (serviceSyncFromDate != null) {
         uiSyncContext.setFromDate(serviceSyncFromDate.getTime());
      }

      Calendar serviceSyncToDate = serviceSyncContext.getSyncToDate();
      if (serviceSyncToDate != null) {
         uiSyncContext.setToDate(serviceSyncToDate.getTime());
      }
      return uiSyncContext;

   }

   /**
    * Null input gives null, the mirror of buildServiceEntitlementAccountsFolders. Otherwise the
    * output keeps the same length and order.
    */
   public static EntitlementAccountToFoldersIds[] buildUiEntitlementAccountToFolderIds(
         MyVMwareEntitlementAccountFolders[] serviceEntitlementAccountFolders) {
      if (serviceEntitlementAccountFolders == null) {
         return null;
      }

      EntitlementAccountToFoldersIds[] uiEntitlementAccountToFolderIds =
            new EntitlementAccountToFoldersIds[serviceEntitlementAccountFolders.length];

      for (int i = 0; i < serviceEntitlementAccountFolders.length; i++) {
         MyVMwareEntitlementAccountFolders serviceAccountFolders = serviceEntitlementAccountFolders[i];
         EntitlementAccountToFoldersIds uiAccountFolders = new EntitlementAccountToFoldersIds();
         // The service eaNumber becomes the UI entitlement account id and eaName becomes its name;
         // folder ids are passed through unchanged.
         uiAccountFolders.setEntitlementAccountId(serviceAccountFolders.getEaNumber());
         uiAccountFolders.setEntitlementAccountName(serviceAccountFolders.getEaName());
         uiAccountFolders.setFolderIds(serviceAccountFolders.getFolderIds());

         uiEntitlementAccountToFolderIds[i] = uiAccountFolders;

      }
      return uiEntitlementAccountToFolderIds;
   }

   /**
    * The reverse of buildUiMyVMwareSyncContext; a null UI context gives a null service context.
    */
   public static MyVMwareSyncContext
   buildServiceSyncContext(com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncContext uiSyncContext) {
      if (uiSyncContext == null) {
         return null;
      }

      MyVMwareSyncContext serviceSyncContext = new MyVMwareSyncContextImpl();
      serviceSyncContext.setUsername(uiSyncContext.getMyVMwareUsername());

      MyVMwareEntitlementAccountFolders[] serviceMyVMwareEntitlementAccountsFolders =
            buildServiceEntitlementAccountsFolders(uiSyncContext.getEntitlementAccountsToFoldersIds());

      serviceSyncContext.setEntitlementAccountFolders(serviceMyVMwareEntitlementAccountsFolders);

      // Calendar.getInstance uses the default time zone and locale, and setTime then fixes the
      // instant. A null date is stored as an explicit null calendar.
      Calendar serviceFromDateCalendar = null;
      if (uiSyncContext.getFromDate() != null) {
         serviceFromDateCalendar = Calendar.getInstance();
         serviceFromDateCalendar.setTime(uiSyncContext.getFromDate());
      }
      serviceSyncContext.setSyncFromDate(serviceFromDateCalendar);

      Calendar serviceToDateCalendar = null;
      if (uiSyncContext.getToDate() != null) {
         serviceToDateCalendar = Calendar.getInstance();
         serviceToDateCalendar.setTime(uiSyncContext.getToDate());
      }
      serviceSyncContext.setSyncToDate(serviceToDateCalendar);

      return serviceSyncContext;
   }

   /**
    * The reverse of buildUiEntitlementAccountToFolderIds, with null mapped to null and positions
    * kept.
    */
   public static MyVMwareEntitlementAccountFolders[] buildServiceEntitlementAccountsFolders(
         EntitlementAccountToFoldersIds[] uiEntitlementAccountsToFoldersIds) {

      if (uiEntitlementAccountsToFoldersIds == null) {
         return null;
      }

      MyVMwareEntitlementAccountFolders[] serviceEntitlementAccountsFolders =
            new MyVMwareEntitlementAccountFolders[uiEntitlementAccountsToFoldersIds.length];

      for (int i = 0; i < uiEntitlementAccountsToFoldersIds.length; i++) {
         // A fresh service object is built for each entry, so the output shares no folder wrapper
         // instances with the input.
         MyVMwareEntitlementAccountFolders serviceAccountFolders = new MyVMwareEntitlementAccountFoldersImpl();
         EntitlementAccountToFoldersIds uiAccountToFolderIds = uiEntitlementAccountsToFoldersIds[i];
         serviceAccountFolders.setEaNumber(uiAccountToFolderIds.getEntitlementAccountId());
         serviceAccountFolders.setEaName(uiAccountToFolderIds.getEntitlementAccountName());
         serviceAccountFolders.setFolderIds(uiAccountToFolderIds.getFolderIds());

         serviceEntitlementAccountsFolders[i] = serviceAccountFolders;

      }
      return serviceEntitlementAccountsFolders;
   }

   /**
    * The commit spec must be non-null, and so must its update and create arrays, because the spec
    * builders read their lengths. The sync context may be null and then stays null in the service
    * spec.
    */
   public static MyVMwareSyncSpec buildServiceMyVMwareSyncSpec(MyVMwareSyncCommitSpec uiSyncCommitSpec) {
      MyVMwareSyncSpec serviceSyncSpec = new MyVMwareSyncSpecImpl();

      LicenseUpdateSpec[] serviceLicenseUpdateSpecs =
            buildServiceLicenseUpdateSpecs(uiSyncCommitSpec.myVMwareLicenseUpdateSpecs);
      serviceSyncSpec.setLicensesToUpdate(serviceLicenseUpdateSpecs);

      // Each create spec's serial key infos must have a version and data, or
      // IllegalArgumentException ends the spec build.
      LicenseAddSpec[] serviceLicenseAddSpecs = buildServiceLicenseAddSpecs(uiSyncCommitSpec.myVMwareLicenseCreateSpecs);
      serviceSyncSpec.setLicensesToAdd(serviceLicenseAddSpecs);

      // Removal entries are full object URIs reduced to object ids by UriUtil, the same way update
      // specs derive their license id.
      URI[] serviceLicenseIds = UriUtil.extractObjectIdsAsUris(uiSyncCommitSpec.licenseUrisForRemoval);
      serviceSyncSpec.setLicensesToRemove(serviceLicenseIds);

      MyVMwareSyncContext serviceSyncContext = buildServiceSyncContext(uiSyncCommitSpec.myVMwareSyncContext);
      serviceSyncSpec.setMyVMwareSyncContext(serviceSyncContext);

      return serviceSyncSpec;
   }

}
