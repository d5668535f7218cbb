/*
 * Compares a license inventory report in CSV form, decompressed first if configured, with the
 * licenses already in the inventory and builds a sync preview. previewMyVMwareSync parses the
 * report once, then sorts serial keys into three groups. Report keys also held by inventory
 * licenses make matched licenses, report keys missing from the inventory make new licenses decoded
 * through PreviewLicensesCallback, and inventory keys named in the activity history of report
 * licenses make inactive licenses. The inactive map feeds the inactive and upgraded report
 * generators and FilterUnassignedLicensesCallback. Matched and new LicenseInfo objects get their
 * properties replaced in place. findInactiveInventoryLicenses runs only the parse and the
 * inactive-key lookup.
 */
package com.vmware.license.myvmware.client.sync.internal.impl;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.cis.license.common.serialization.SerializeException;
import com.vmware.cis.license.common.vmodl.VmodlUtil;
import com.vmware.license.myvmware.client.sync.internal.EncodeUtil;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.license.myvmware.client.sync.internal.MyVMwareSyncManager;
import com.vmware.license.myvmware.client.sync.internal.MyVMwareSyncPreviewResult;
import com.vmware.license.myvmware.client.sync.internal.RecordWriterFactory;
import com.vmware.license.myvmware.client.sync.internal.ReportReaderFactory;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportData;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportGenerator;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportUtil;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportWriteException;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.impl.InactiveLicensesReportGeneratorImpl;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.impl.UpgradedLicensesReportGeneratorImpl;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseResult;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParser;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.impl.LicenseInventoryReportParserImpl;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseProductCapability;
import com.vmware.vim.binding.cis.license.MyVMwareLicenseDetails;
import com.vmware.vim.binding.cis.license.SerialKeyLicenseInfo;
import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;
import com.vmware.vim.binding.impl.cis.license.MyVMwareLicenseDetailsImpl;
import com.vmware.vim.binding.impl.vmodl.BinaryImpl;
import com.vmware.vim.binding.vmodl.Binary;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of {@link MyVMwareSyncManager} that parses the MyVMware license inventory report
 * and found results using the provided PreviewLicensesCallback and FilterUnassignedLicensesCallback.
 */
public class MyVMwareSyncManagerImpl implements MyVMwareSyncManager {
   /**
    * Used only to log a warning when a report generator throws
    * InactiveLicensesReportWriteException.
    */
   private static final Log _log = LogFactory.getLog(MyVMwareSyncManagerImpl.class);
   
   /**
    * Handed to every LicenseInventoryReportParserImpl that parseMyVmwareReport creates, so all
    * parses read the CSV the same way.
    */
   private final ReportReaderFactory _reportReaderFactory =
      new CsvLicenseInventoryReportReaderFactoryImpl();
   /**
    * Shared by the inactive and upgraded report generators, which are created anew for each
    * preview.
    */
   private final RecordWriterFactory _recordWriterFactory =
      new CsvRecordWriterFactoryImpl();
   /**
    * Passed as the decompress flag to parseCsvReport on every parse.
    */
   private final boolean _shouldDecompressReport;
   /**
    * Passed to generateReport for both the inactive and the upgraded report, so the two are always
    * compressed or left as they are together.
    */
   private final boolean _shouldCompressInactiveReport;
   
   /**
    * Both flags are fixed for the instance's lifetime, and the two methods read them on every
    * call.
    */
   public MyVMwareSyncManagerImpl(boolean shouldDecompressReport,
         boolean shouldCompressInactiveReport) {
      // Stored once and only read afterwards, so one instance can serve repeated preview calls.
      _shouldDecompressReport = shouldDecompressReport;
      _shouldCompressInactiveReport = shouldCompressInactiveReport;
   }
   
   /**
    * @inheritDoc
    */
   @Override
   public MyVMwareSyncPreviewResult previewMyVMwareSync(
         byte[] myVMwareLicenseReportData, License[] inventoryLicenses, PreviewLicensesCallback
         previewLicensesCallback, FilterUnassignedLicensesCallback filterUnassignedLicensesCallback)
         throws LicenseInventoryReportParseException {
      // Null or zero-length report data throws IllegalArgumentException before any parsing work is
      // done.
      validateMyVmwareReportData(myVMwareLicenseReportData);
      
      // get MyVMware Licenses
      LicenseInventoryReportParseResult licenseInventoryReportParseResult =
            parseMyVmwareReport(myVMwareLicenseReportData);
      // Every later step works from this same array, so the order of rows in the report sets the
      // order of the matched and new results.
      LicenseKeyDetails[] myVMwareLicenses =
            licenseInventoryReportParseResult.getLicenseKeysDetails();
      
      // Calculate total number of inventory licenses
      int inventoryLicensesTotal =
            calculateInventoryLicensesTotal(inventoryLicenses);
      
      // Calculate inventory licenses matched with new licenses
      License[] matchedLicenses =
            getMatchingLicenses(myVMwareLicenses, inventoryLicenses);
      
      // Calculate new licenses
      LicenseInfo[] newLicenses =
            getNewLicenses(myVMwareLicenses, inventoryLicenses,
                  previewLicensesCallback);
      
      // Worked out on its own from the report's activity history, so a serial key can be inactive
      // whatever its match status.
      Map<String, License> inactiveSerialKeyToInventoryLicense =
            getInactiveInventorySerialKeysAndLicenses(inventoryLicenses,
                  myVMwareLicenses);
      
      // Must run after matchedLicenses and newLicenses exist, because it looks up decoded infos in
      // both arrays.
      Map<LicenseKeyDetails, LicenseInfo> myVMwareLicenseToDecodedLicenseInfo =
            getMyVMwareLicenseToDecodedLicenseInfo(myVMwareLicenses, newLicenses,
                  matchedLicenses);
      
      // Generate inactive licenses report
      InactiveLicensesReport inactiveLicensesReport =
            generateInactiveLicensesReport(inactiveSerialKeyToInventoryLicense,
                  myVMwareLicenseToDecodedLicenseInfo);
      
      // Generate upgraded licenses report
      InactiveLicensesReport upgradedLicensesReport =
            generateUpgradedLicensesReport(inactiveSerialKeyToInventoryLicense,
                  myVMwareLicenseToDecodedLicenseInfo);
      
      // Calculate unassigned inactive licenses
      License[] inactiveUnassignedLicenses =
            getInactiveUnassignedLicenses(inactiveSerialKeyToInventoryLicense,
                  filterUnassignedLicensesCallback);
      
      // The parser's result code is passed through untouched, so the caller can tell a partial
      // parse from a full one.
      return buildMyVMwareSyncPreviewResult(inventoryLicensesTotal,
            matchedLicenses, newLicenses, inactiveLicensesReport,
            upgradedLicensesReport,
            licenseInventoryReportParseResult.getResultCode(),
            inactiveUnassignedLicenses);
   }
   
   /**
    * @inheritDoc
    */
   @Override
   public Map<String, License> findInactiveInventoryLicenses(
         byte[] myVMwareLicenseReportData, License[] inventoryLicenses)
         throws LicenseInventoryReportParseException {
      // Returns before validation, so with an empty or null inventory even null report data gives
      // an empty map instead of an exception.
      if (Util.isNullOrEmpty(inventoryLicenses)) {
         return Collections.emptyMap();
      }
      
      validateMyVmwareReportData(myVMwareLicenseReportData);
      
      LicenseInventoryReportParseResult licenseInventoryReportParseResult =
            parseMyVmwareReport(myVMwareLicenseReportData);
      LicenseKeyDetails[] myVMwareLicenses =
            licenseInventoryReportParseResult.getLicenseKeysDetails();
      
      // Keys are inactive inventory serial keys, and each value is the inventory License that
      // holds that key.
      Map<String, License> inactiveSerialKeyToInventoryLicense =
            getInactiveInventorySerialKeysAndLicenses(inventoryLicenses,
                  myVMwareLicenses);
      
      return inactiveSerialKeyToInventoryLicense;
   }
   
   private void validateMyVmwareReportData(byte[] myVMwareLicenseReportData) {
      if (myVMwareLicenseReportData == null
            || myVMwareLicenseReportData.length == 0) {
         throw new IllegalArgumentException(
               "MyVMware license report data be empty byte array");
      }
   }
   
   private LicenseInventoryReportParseResult parseMyVmwareReport(
         byte[] myVMwareLicenseReportData)
         throws LicenseInventoryReportParseException {

      // A new parser is built per call, and only the shared reader factory and the decompress flag
      // carry over between calls.
      LicenseInventoryReportParser parser =
            new LicenseInventoryReportParserImpl(_reportReaderFactory);
      LicenseInventoryReportParseResult result =
            parser.parseCsvReport(myVMwareLicenseReportData,
                  _shouldDecompressReport);
      return result;
   }

   private License[] getMatchingLicenses(LicenseKeyDetails[] myVMwareLicenses,
         License[] inventoryLicenses) {
      
      // Groups report rows by the inventory License holding their serial key, before those
      // licenses are decorated.
      Map<License, List<LicenseKeyDetails>> inventoryLicenseToMyVMwareLicenses =
            findMatchingLicenses(myVMwareLicenses, inventoryLicenses);
      
      return previewUpdatedLicenses(inventoryLicenseToMyVMwareLicenses);
   }
   
   private LicenseInfo[] getNewLicenses(LicenseKeyDetails[] myVMwareLicenses,
         License[] inventoryLicenses,
         PreviewLicensesCallback previewLicensesCallback) {
      // Report rows whose serial key is held by no inventory license; the callback then decodes
      // these keys.
      List<LicenseKeyDetails> newMyVmwareLicenseKeyDetails =
            findNewMyVMwareLicenses(myVMwareLicenses, inventoryLicenses);

      LicenseInfo[] newLicenseInfos =
            previewNewLicenseInfos(newMyVmwareLicenseKeyDetails,
                  previewLicensesCallback);
      return newLicenseInfos;
   }
   
   /**
    * Builds a map containing all inactive licenses from the Inventory. Inactive licenses are
    * defined as such that have serial keys that are present in the My Vmware data. The result does
    * not include all serial keys of such a license, but only those which are present in the My
    * Vmware data.
    */
   private Map<String, License> getInactiveInventorySerialKeysAndLicenses(
         License[] inventoryLicenses, LicenseKeyDetails[] myVMwareLicenses) {
      // A null or empty inventory gives an immutable empty map, so callers must not add to the
      // result.
      if (Util.isNullOrEmpty(inventoryLicenses)) {
         return Collections.emptyMap();
      }
      Map<String, License> inactiveSerialKeyToInventoryLicense =
            new LinkedHashMap<String, License>();
      
      // The lookup map is a HashMap, so the result's order follows its iteration order, not the
      // order of the inventory array.
      Map<String, License> serialKeyToInventoryLicense =
            buildSerialKeyToInventoryLicenseMap(inventoryLicenses);
      
      // Find all inventory serial keys that appear in the activity history
      // of the My Vmware licenses
      for (Map.Entry<String, License> entry :
            serialKeyToInventoryLicense.entrySet()) {
         String serialKey = entry.getKey();
         License inventoryLicense = entry.getValue();
         
         // For example, if inventory key A appears in the activity details of any report row, A
         // maps to its inventory License here.
         if (isSerialKeyPresentInHistory(serialKey, myVMwareLicenses)) {
            inactiveSerialKeyToInventoryLicense.put(serialKey, inventoryLicense);
         }
      }
      return inactiveSerialKeyToInventoryLicense;
   }

   /**
    * Calculates inactive unassigned licenses based on the provided FilterUnassignedLicensesCallback
    */
   private static License[] getInactiveUnassignedLicenses(
         Map<String, License> inactiveSerialKeyToInventoryLicense,
         FilterUnassignedLicensesCallback filterUnassignedLicensesCallback) {
      // No inactive keys means the callback is never invoked and an empty array is returned.
      if (Util.isNullOrEmpty(inactiveSerialKeyToInventoryLicense)) {
         return new License[0];
      }
      
      // We need to return licenses, but build a map with serial keys. This
      // requires building a set of licenses from the map and passing them to
      // the callback. So we need to filter unassigned serial keys, but need to
      // return licenses. Converting them to licenses.
      Set<License> inactiveLicenses = new LinkedHashSet<License>(
            inactiveSerialKeyToInventoryLicense.values());
      
      // Whatever the callback returns is handed on unchanged as the unassigned inactive licenses.
      License[] inactiveUnassignedLicenses = filterUnassignedLicensesCallback
            .filterUnassignedLicenses(inactiveLicenses
                  .toArray(new License[inactiveLicenses.size()]));
      
      return inactiveUnassignedLicenses;
   }
   
   /**
    * For each My Vmware license tries to find decoded license info into the
    * new and matched licenses.
    * 
    * @return a map where the key is the My Vmware license and the value is the decoded license info,
    *         or null if none was found.
    */
   private Map<LicenseKeyDetails, LicenseInfo>
      getMyVMwareLicenseToDecodedLicenseInfo(
            LicenseKeyDetails[] myVMwareLicenses, LicenseInfo[] newLicenses,
            License[] matchedLicenses) {
      
      Map<LicenseKeyDetails, LicenseInfo> myVMwareLicenseToDecodedLicenseInfo =
            new LinkedHashMap<LicenseKeyDetails, LicenseInfo>();
      
      // Each report row gets exactly one entry, and the value is null when neither array holds its
      // serial key.
      for (LicenseKeyDetails myVMwareLicense : myVMwareLicenses) {
         String serialKey = myVMwareLicense.licenseKey;
         
         LicenseInfo decodedLicenseInfo = null;
         
         // New infos are searched first, so if a key sits in both arrays the freshly decoded info
         // wins over the matched one.
         for (LicenseInfo licenseInfo : newLicenses) {
            if (containsSerialKey(licenseInfo, serialKey)) {
               decodedLicenseInfo = licenseInfo;
               break;
            }
         }

         if (decodedLicenseInfo == null) {
            // Linear scan per report row, so cost grows with report size times matched count.
            for (License license : matchedLicenses) {
               if (containsSerialKey(license.getInfo(), serialKey)) {
                  decodedLicenseInfo = license.getInfo();
                  break;
               }
            }
         }
         
         // Null values are stored on purpose, and the report data later carries them as
         // replacements without a decoded info.
         myVMwareLicenseToDecodedLicenseInfo.put(
               myVMwareLicense, decodedLicenseInfo);
      }
      
      return myVMwareLicenseToDecodedLicenseInfo;
   }

   private InactiveLicensesReport
      generateInactiveLicensesReport(
            Map<String, License> inactiveSerialKeyToInventoryLicense,
            Map<LicenseKeyDetails, LicenseInfo> myVMwareLicenseToDecodedLicenseInfo) {
      // Same inputs as the upgraded report, and only the generator type changes what is written.
      return generateInactiveLicensesReport(
            new InactiveLicensesReportGeneratorImpl(_recordWriterFactory),
            inactiveSerialKeyToInventoryLicense,
            myVMwareLicenseToDecodedLicenseInfo);
   }

   private InactiveLicensesReport
      generateUpgradedLicensesReport(
            Map<String, License> inactiveSerialKeyToInventoryLicense,
            Map<LicenseKeyDetails, LicenseInfo> myVMwareLicenseToDecodedLicenseInfo) {
      // Uses UpgradedLicensesReportGeneratorImpl over the same inactive and decoded-info maps.
      return generateInactiveLicensesReport(
            new UpgradedLicensesReportGeneratorImpl(_recordWriterFactory),
            inactiveSerialKeyToInventoryLicense,
            myVMwareLicenseToDecodedLicenseInfo);
   }
   
   /**
    * Generates inactive licenses report data for the provided inactive license' serial keys.
    */
   private InactiveLicensesReport generateInactiveLicensesReport(
         InactiveLicensesReportGenerator inactiveLicensesReportGenerator,
         Map<String, License> inactiveSerialKeyToInventoryLicense,
         Map<LicenseKeyDetails, LicenseInfo> myVMwareLicenseToDecodedLicenseInfo) {
      // Null, not an empty report, signals that there is nothing to report.
      if (Util.isNullOrEmpty(inactiveSerialKeyToInventoryLicense)) {
         return null;
      }
      
      // Only report rows whose activity details mention an inactive key are candidates, and only
      // the map keys of the decoded-info map are searched.
      Map<String, List<LicenseKeyDetails>> inactiveSerialKeyToReplacementMyVMwareLicenses =
            getInactiveSerialKeyToReplacementMyVMwareLicenses(
                  inactiveSerialKeyToInventoryLicense.keySet(),
                  myVMwareLicenseToDecodedLicenseInfo.keySet());
      
      InactiveLicensesReport inactiveLicensesReport = null;
      // If no report row references any inactive key, no generator call is made and null is
      // returned.
      if (!Util.isNullOrEmpty(inactiveSerialKeyToReplacementMyVMwareLicenses)) {
         InactiveLicensesReportData[] inactiveLicensesReportData =
               buildInactiveLicensesReportData(
                     inactiveSerialKeyToInventoryLicense,
                     inactiveSerialKeyToReplacementMyVMwareLicenses,
                     myVMwareLicenseToDecodedLicenseInfo);
         
         try {
            inactiveLicensesReport =
                  inactiveLicensesReportGenerator.generateReport(
                        inactiveLicensesReportData,
                        _shouldCompressInactiveReport);
         }
         catch (InactiveLicensesReportWriteException e) {
            if (_log.isWarnEnabled()) {
               _log.warn(
                     "Failed to generate inactive licenses report", e);
            }
         }
      }
      return inactiveLicensesReport;
   }
   
   private Map<License, List<LicenseKeyDetails>> findMatchingLicenses(
         LicenseKeyDetails[] myVMwareLicenses,
         License[] inventoryLicenses) {
      // by default a LinkedHashMap is created
      Map<License, List<LicenseKeyDetails>> inventoryLicenseToMyVMwareLicenses =
            new LinkedHashMap<License, List<LicenseKeyDetails>>();
      
      // Empty inventory gives an empty map, so no licenses are matched or decorated.
      if (Util.isNullOrEmpty(inventoryLicenses)) {
         return inventoryLicenseToMyVMwareLicenses;
      }
      
      // Hash inventory serial keys to licenses
      Map<String, License> serialKeyToInventoryLicense =
            buildSerialKeyToInventoryLicenseMap(inventoryLicenses);

      // Assure that the order in which the licenses appear in the location
      // below is correct
      for (LicenseKeyDetails myVMwareLicense : myVMwareLicenses) {
         // A lookup by the row's serial key; a key held by several inventory licenses resolves to
         // the one kept last by buildSerialKeyToInventoryLicenseMap.
         License matchingLicense =
               serialKeyToInventoryLicense.get(myVMwareLicense.licenseKey);
         if (matchingLicense != null) {
            List<LicenseKeyDetails> mappedMyVmwareLicenses =
                  inventoryLicenseToMyVMwareLicenses.get(matchingLicense);
            // The list is created on the first hit for a license and reused afterwards, so several
            // rows collect under one license.
            if (mappedMyVmwareLicenses == null) {
               mappedMyVmwareLicenses = new ArrayList<LicenseKeyDetails>();
               inventoryLicenseToMyVMwareLicenses.put(matchingLicense,
                     mappedMyVmwareLicenses);
            }
            mappedMyVmwareLicenses.add(myVMwareLicense);
         }
      }
      
      return inventoryLicenseToMyVMwareLicenses;
   }
   
   /**
    * Find those my vmware licenses that are not present in the inventory
    * 
    * @param myVMwareLicenses
    *           MyVMware licenses to be checked for assignability
    * @param inventoryLicenses
    *           licenses in the inventory
    * @return new myVMware Licenses
    */
   private List<LicenseKeyDetails> findNewMyVMwareLicenses(
         LicenseKeyDetails[] myVMwareLicenses, License[] inventoryLicenses) {
      // With no inventory, every report row is new; the list returned is a fixed-size view over
      // the parsed array.
      if (Util.isNullOrEmpty(inventoryLicenses)) {
         return Arrays.asList(myVMwareLicenses);
      }
      
      List<LicenseKeyDetails> newMyVMwareLicense =
            new ArrayList<LicenseKeyDetails>();
      
      // Hash inventory serial keys to licenses
      Map<String, License> serialKeyToInventoryLicense =
            buildSerialKeyToInventoryLicenseMap(inventoryLicenses);
      
      for (LicenseKeyDetails myVMwareLicense : myVMwareLicenses) {
         License matchingLicense =
               serialKeyToInventoryLicense.get(myVMwareLicense.licenseKey);
         
         // A row is new only when no inventory license holds exactly its serial key string.
         if (matchingLicense == null) {
            newMyVMwareLicense.add(myVMwareLicense);
         }
      }
      
      return newMyVMwareLicense;
   }
   
   private License[] previewUpdatedLicenses(
         Map<License, List<LicenseKeyDetails>> inventoryLicenseToMyVMwareLicenses) {
      // Decoration mutates the keys' LicenseInfo objects in place, so it must happen before the
      // keys are returned.
      decorateLicensesWithMetadata(inventoryLicenseToMyVMwareLicenses);
      Set<License> resultLicenses =
            inventoryLicenseToMyVMwareLicenses.keySet();
      
      return resultLicenses.toArray(new License[resultLicenses.size()]);
   }
   
   private LicenseInfo[] previewNewLicenseInfos(
         List<LicenseKeyDetails> newMyVmwareLicenseKeyDetails,
         PreviewLicensesCallback previewLicensesCallback) {
      // Fetch serial keys from new MyVmware licenses
      List<String> serialKeys = new ArrayList<String>();
      for (LicenseKeyDetails licenseKeyDetails : newMyVmwareLicenseKeyDetails) {
         serialKeys.add(licenseKeyDetails.licenseKey);
      }
      
      // Fetch license infos for fetched serial keys
      LicenseInfo[] newLicenseInfos =
            previewLicensesCallback.previewLicenses(serialKeys
                  .toArray(new String[serialKeys.size()]));
      
      // Build map of new license infos to myVmware license details
      Map<LicenseInfo, LicenseKeyDetails> newLicenseInfoToMyVmwareLicense =
            buildNewLicenseInfoToMyVmwareLicense(newLicenseInfos,
                  newMyVmwareLicenseKeyDetails);
      
      decorateLicenseInfosWithMetadata(newLicenseInfoToMyVmwareLicense);
      
      // The result's length can be smaller than the number of keys sent when the callback decoded
      // fewer infos.
      int size = newLicenseInfoToMyVmwareLicense.keySet().size();
      return newLicenseInfoToMyVmwareLicense.keySet().toArray(
            new LicenseInfo[size]);
   }

   private static int calculateInventoryLicensesTotal(License[] inventoryLicenses) {
      int inventoryLicensesTotal =
            !Util.isNullOrEmpty(inventoryLicenses) ? inventoryLicenses.length
                  : 0;
      return inventoryLicensesTotal;
   }
   
   /**
    * Each matched license gets one details entry for each report row that maps to it.
    */
   private static void decorateLicensesWithMetadata(
         Map<License, List<LicenseKeyDetails>> inventoryLicenseToMyVMwareLicenses) {
      Set<Map.Entry<License, List<LicenseKeyDetails>>> rawEntrySet =
            inventoryLicenseToMyVMwareLicenses.entrySet();
      for (Map.Entry<License, List<LicenseKeyDetails>> entry : rawEntrySet) {
         License license = entry.getKey();
         List<LicenseKeyDetails> myVMwareLicenses = entry.getValue();
         decorateLicenseInfoWithMetadata(license.getInfo(), myVMwareLicenses);
      }
   }
   
   /**
    * Each new info is decorated with exactly the one report row it was paired with.
    */
   private static void
      decorateLicenseInfosWithMetadata(
            Map<LicenseInfo, LicenseKeyDetails> inventoryLicenseInfoToMyVMwareLicense) {
      Set<Map.Entry<LicenseInfo, LicenseKeyDetails>> rawEntrySet =
            inventoryLicenseInfoToMyVMwareLicense.entrySet();
      for (Map.Entry<LicenseInfo, LicenseKeyDetails> entry : rawEntrySet) {
         LicenseInfo licenseInfo = entry.getKey();
         LicenseKeyDetails myVMwareLicense = entry.getValue();
         decorateLicenseInfoWithMetadata(licenseInfo, Arrays
               .asList(myVMwareLicense));
      }
   }
   
   /**
    * Rewrites the properties on the info and on its first capability; a null or empty restrictions
    * or capability array throws at the index access.
    */
   private static void decorateLicenseInfoWithMetadata(
         LicenseInfo licenseInfo, List<LicenseKeyDetails> myVMwareLicenses) {
      // Both property arrays go through the same merge, so the info and its capability carry
      // identical details.
      KeyAnyValue[] mergedProperties =
            addMetadataToProperties(licenseInfo.getProperties(),
                  myVMwareLicenses);
      licenseInfo.setProperties(mergedProperties);
      
      // only the first capability of the first restriction is decorated
      LicenseProductCapability capability =
            licenseInfo.getRestrictions()[0].getCapability()[0];
      mergedProperties =
            addMetadataToProperties(capability.getProperties(), myVMwareLicenses);
      capability.setProperties(mergedProperties);
   }
   
   private static KeyAnyValue[] addMetadataToProperties(
         KeyAnyValue[] properties,
         List<LicenseKeyDetails> myVMwareLicenses) {
      ArrayList<KeyAnyValue> mergedProperties = new ArrayList<KeyAnyValue>();
      // Existing entries are first passed through removeKeyValue for the same key, then one
      // addKeyValue call follows per report row.
      KeyAnyValue[] newProperties =
            VmodlUtil.removeKeyValue("myVMwareLicenseDetails",
                  properties);
      // Properties that come back null or empty add nothing, and the merged list then holds only
      // the new details.
      if (!Util.isNullOrEmpty(newProperties)) {
         mergedProperties.addAll(Arrays.asList(newProperties));
      }
      for (LicenseKeyDetails myVMwareLicense : myVMwareLicenses) {
         MyVMwareLicenseDetails myVMwareLicenseDetails =
               buildMyVMwareLicenseDetails(myVMwareLicense);
         VmodlUtil
            .addKeyValue("myVMwareLicenseDetails",
                  myVMwareLicenseDetails, mergedProperties);
      }
      
      return mergedProperties.toArray(new KeyAnyValue[mergedProperties
            .size()]);
   }
   
   /**
    * Builds a map containing all serial keys of the given inventory licenses and their corresponding
    * licenses.
    */
   private static Map<String, License> buildSerialKeyToInventoryLicenseMap(
         License[] licenses) {
      // The cast assumes every inventory info is a SerialKeyLicenseInfo; a key shared by two
      // licenses keeps whichever license came last in the array.
      Map<String, License> serialKeyToLicense = new HashMap<String, License>();
      for (License license : licenses) {
         String[] serialKeys =
            ((SerialKeyLicenseInfo) license.getInfo()).getSerialKeys();
         for (String serialKey : serialKeys) {
            serialKeyToLicense.put(serialKey, license);
         }
      }
      return serialKeyToLicense;
   }
   
   private static MyVMwareLicenseDetails buildMyVMwareLicenseDetails(
         LicenseKeyDetails myVMwareLicense) {
      
      // The same version string is used to encode the row and is stored in the details, so a
      // reader can pick the matching decoder.
      String version = "dev";
      byte[] data;
      try {
         data =
               EncodeUtil.encodeLicenseKeyDetails(
                  myVMwareLicense, version);
      }
      catch (SerializeException e) {
         // A serialization failure becomes an AssertionError, an Error that escapes the
         // checked-exception handling of the public methods.
         throw new AssertionError(
               "Failed to encode license data for version: " + version);
      }
      
      Binary binaryData = new BinaryImpl(data);
      // No last-update time is recorded for these preview details.
      Calendar lastUpdateTimestamp = null;
      
      MyVMwareLicenseDetails myVMwareLicenseDetails =
            new MyVMwareLicenseDetailsImpl(binaryData, version, lastUpdateTimestamp);
      return myVMwareLicenseDetails;
   }

   /**
    * Creates map that holds new license infos as keys and myVmware license details as values.
    * Map entries are ordered according to myVmware serial keys order.
    */
   private static Map<LicenseInfo, LicenseKeyDetails> buildNewLicenseInfoToMyVmwareLicense(
         LicenseInfo[] newLicenseInfos,
         List<LicenseKeyDetails> newMyVmwareLicenseKeyDetails) {
      
      // A LinkedHashMap keeps insertion order, which is the report-row order of the new keys.
      Map<LicenseInfo, LicenseKeyDetails> newLicenseInfoToMyVmwareLicense =
            // by default a LinkedHashMap is created
            new LinkedHashMap<LicenseInfo, LicenseKeyDetails>();
      
      // Assure that order in which the licenses appear in the location below is correct
      for (LicenseKeyDetails licenseKeyDetails : newMyVmwareLicenseKeyDetails) {
         // Rows the callback did not decode give null here and are left out of the result.
         LicenseInfo licenseInfo =
               getLicenseInfoBySerialKey(newLicenseInfos, licenseKeyDetails.licenseKey);
         if (licenseInfo != null) {
            newLicenseInfoToMyVmwareLicense.put(licenseInfo, licenseKeyDetails);
         }
      }
      
      return newLicenseInfoToMyVmwareLicense;
   }
   
   private static MyVMwareSyncPreviewResult buildMyVMwareSyncPreviewResult(
         int inventoryLicensesTotal, License[] matchedLicenses,
         LicenseInfo[] newLicenses,
         InactiveLicensesReport inactiveLicensesReport,
         InactiveLicensesReport upgradedLicensesReport,
         int myVMwareReportParseResultCode,
         License[] inactiveUnassignedLicenses) {
      // The result is a plain holder, and every field is copied straight from the arguments.
      MyVMwareSyncPreviewResult myVMwareSyncPreviewResult =
            new MyVMwareSyncPreviewResult();
      myVMwareSyncPreviewResult.inventoryLicensesTotal = inventoryLicensesTotal;
      myVMwareSyncPreviewResult.matchedLicenses = matchedLicenses;
      myVMwareSyncPreviewResult.newLicenses = newLicenses;
      myVMwareSyncPreviewResult.inactiveLicensesReport = inactiveLicensesReport;
      myVMwareSyncPreviewResult.upgradedLicensesReport = upgradedLicensesReport;
      myVMwareSyncPreviewResult.myVMwareReportParseResultCode =
            myVMwareReportParseResultCode;
      myVMwareSyncPreviewResult.inactiveUnassignedLicenses =
            inactiveUnassignedLicenses;
      
      return myVMwareSyncPreviewResult;
   }
   
   /**
    * Looks for the my vmware licenses that have activities with the provided inactive serial keys. 
    * 
    * @return map from each inactive serial key to my vmware licenses that have activities referencing
    * the given serial key. The result does not include my vmware keys that do not have activities
    * with one of the provided inactive serial keys
    */
   private static Map<String, List<LicenseKeyDetails>>
         getInactiveSerialKeyToReplacementMyVMwareLicenses(
               Set<String> inactiveSerialKeys,
               Collection<LicenseKeyDetails> myVMwareLicenses) {
      // The outer loop follows the inactive key set's order, so each key's list holds report rows
      // in report order.
      Map<String, List<LicenseKeyDetails>>
            inactiveSerialKeyToReplacementMyVMwareLicenses =
               new LinkedHashMap<String, List<LicenseKeyDetails>>();
      
      for (String inactiveSerialKey : inactiveSerialKeys) {
         for (LicenseKeyDetails myVMwareLicense : myVMwareLicenses) {
            // Rows without activity details are skipped before the lookup is tried.
            if (!Util.isNullOrEmpty(myVMwareLicense.activityDetails)
                  && InactiveLicensesReportUtil.findActivityForSerialKey(
                        inactiveSerialKey, myVMwareLicense.activityDetails)
                        != null) {
               
               // A report row that references several inactive keys shows up in each of their
               // lists.
               List<LicenseKeyDetails> replacementMyVMwareLicenses =
                     inactiveSerialKeyToReplacementMyVMwareLicenses
                           .get(inactiveSerialKey);
               if (replacementMyVMwareLicenses == null) {
                  replacementMyVMwareLicenses =
                        new ArrayList<LicenseKeyDetails>();
                  inactiveSerialKeyToReplacementMyVMwareLicenses.put(
                        inactiveSerialKey, replacementMyVMwareLicenses);
               }
               replacementMyVMwareLicenses.add(myVMwareLicense);
            }
         }
      }
      
      return inactiveSerialKeyToReplacementMyVMwareLicenses;
   }
   
   private static InactiveLicensesReportData[] buildInactiveLicensesReportData(
         Map<String, License> inactiveSerialKeyToInventoryLicense,
         Map<String, List<LicenseKeyDetails>> inactiveSerialKeyToReplacementMyVMwareLicenses,
         Map<LicenseKeyDetails, LicenseInfo> myVMwareLicenseToDecodedLicenseInfo) {
      List<InactiveLicensesReportData> inactiveLicensesReportData =
            new ArrayList<InactiveLicensesReportData>();
      
      // One report data entry is built per inactive key that has at least one replacement row.
      for (Map.Entry<String, List<LicenseKeyDetails>> entry
            : inactiveSerialKeyToReplacementMyVMwareLicenses.entrySet()) {
         InactiveLicensesReportData inactiveLicenseData =
               new InactiveLicensesReportData();

         String inactiveSerialKey = entry.getKey();
         List<LicenseKeyDetails> replacementMyVMwareLicenses = entry.getValue();

         inactiveLicenseData.inactiveSerialKey = inactiveSerialKey;
         // The inventory license comes from the same inactive map whose keys were searched, so it
         // is present for every entry.
         inactiveLicenseData.inventoryLicense = inactiveSerialKeyToInventoryLicense
               .get(inactiveSerialKey);
         inactiveLicenseData.replacementMyVMwareLicenseToDecodedLicenseInfo =
               getReplacementMyVMwareLicenseToDecodedLicenseInfo(
                     replacementMyVMwareLicenses,
                     myVMwareLicenseToDecodedLicenseInfo);

         inactiveLicensesReportData.add(inactiveLicenseData);
      }
      
      // Sorting by serial key gives a report order that does not depend on HashMap iteration or on
      // report-row order.
      Collections.sort(inactiveLicensesReportData,
            new InactiveLicensesReportDataComparator());
      
      return inactiveLicensesReportData
            .toArray(new InactiveLicensesReportData[inactiveLicensesReportData
                  .size()]);
   }
   
   /**
    * Builds map of replacement my vmware licenses to their decoded license infos.
    */
   private static Map<LicenseKeyDetails, LicenseInfo>
      getReplacementMyVMwareLicenseToDecodedLicenseInfo(
            List<LicenseKeyDetails> replacementMyVMwareLicenses,
            Map<LicenseKeyDetails, LicenseInfo> myVMwareLicenseToDecodedLicenseInfo) {
      Map<LicenseKeyDetails, LicenseInfo>
            replacementMyVMwareLicenseToDecodedLicenseInfo =
               new LinkedHashMap<LicenseKeyDetails, LicenseInfo>();
      
      for (LicenseKeyDetails myVMwareLicense : replacementMyVMwareLicenses) {
         // The value may be null when no decoded info was found for that row, and it is stored as
         // is.
         LicenseInfo decodedLicenseInfo =
               myVMwareLicenseToDecodedLicenseInfo.get(myVMwareLicense);

         replacementMyVMwareLicenseToDecodedLicenseInfo.put(
               myVMwareLicense, decodedLicenseInfo);
      }
      return replacementMyVMwareLicenseToDecodedLicenseInfo;
   }
   
   private static LicenseInfo getLicenseInfoBySerialKey(
         LicenseInfo[] licenseInfos, String serialKey) {
      LicenseInfo result = null;
      // Null slots in the callback's result are skipped, and the first info that holds the key
      // wins.
      for (LicenseInfo licenseInfo : licenseInfos) {
         if (licenseInfo != null
               && containsSerialKey(licenseInfo, serialKey)) {
            result = licenseInfo;
            break;
         }
      }
      return result;
   }
   
   /**
    * Checks if a licenseInfo is decoded using the provided serialKey. Can be used
    * with newly decoded license infos.
    */
   private static boolean containsSerialKey(LicenseInfo licenseInfo,
         String serialKey) {
      // Casts to SerialKeyLicenseInfo; containment is exact string equality on the serial key.
      List<String> licenseSerialKeys =
            Arrays.asList(((SerialKeyLicenseInfo) licenseInfo).getSerialKeys());
      return licenseSerialKeys.contains(serialKey);
   }
   
   private static boolean isSerialKeyPresentInHistory(String serialKey,
         LicenseKeyDetails[] myVMwareLicenses) {
      // Stops at the first report row whose activity details contain the key, so the cost depends
      // on where that row sits.
      boolean isSerialKeyPresentInHistory = false;
      for (LicenseKeyDetails myVMwareLicense : myVMwareLicenses) {
         if (InactiveLicensesReportUtil.findActivityForSerialKey(serialKey,
               myVMwareLicense.activityDetails) != null) {
            isSerialKeyPresentInHistory = true;
            break;
         }
      }
      
      return isSerialKeyPresentInHistory;
   }
   
   /**
    * Comparator that compares InactiveReportData by the inactive serial key
    */
   private static class InactiveLicensesReportDataComparator implements
         Comparator<InactiveLicensesReportData> {
      
      /**
       * Orders entries by String.compareTo on the inactive serial key, a case-sensitive order by
       * character value.
       */
      @Override
      public int compare(InactiveLicensesReportData reportData1,
            InactiveLicensesReportData reportData2) {
         return reportData1.inactiveSerialKey
               .compareTo(reportData2.inactiveSerialKey);
      }
      
   }
}
