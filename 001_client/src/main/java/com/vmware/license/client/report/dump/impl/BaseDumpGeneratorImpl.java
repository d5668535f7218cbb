/*
 * Builds one zipped, signed dump of license usage for a set of license services over a date range,
 * leaving the file name, the text format and the signature line to subclasses. generateDump first
 * asks every service for the vc ids in its edition vc groups, then creates the signer and the
 * subclass writer with that list. It splits the period into 30-day chunks and, for each service,
 * loads context, license, vc group and ABT asset property entries once, indexes them by id, and
 * for each chunk joins the usage entries against them into DumpEntry lists for the writer. The
 * writer's start runs once before the first service and finish once after the last, and every
 * failure surfaces as a DumpGeneratorException, carrying the service guid when one service caused
 * it.
 */
package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.dump.DumpEntry;
import com.vmware.license.client.report.dump.DumpGenerator;
import com.vmware.license.client.report.dump.DumpGeneratorException;
import com.vmware.license.client.report.dump.DumpSigner;
import com.vmware.license.client.report.dump.DumpWriter;
import com.vmware.license.client.util.ComputationFeature;
import com.vmware.license.client.util.ComputationService;
import com.vmware.license.client.util.DateUtil;
import com.vmware.license.client.util.DateUtil.Period;
import com.vmware.vim.binding.impl.license.usage.LicenseAssignmentSnapshotImpl;
import com.vmware.vim.binding.license.LicenseAssetPropertyManager;
import com.vmware.vim.binding.license.LicenseAssetPropertyManager.AssetPropertyEntry;
import com.vmware.vim.binding.license.LicenseAssetPropertyManager.PropertyType;
import com.vmware.vim.binding.license.LicenseUsageManager;
import com.vmware.vim.binding.license.fault.LicenseUsageFault;
import com.vmware.vim.binding.license.fault.LicenseUsageFault.ReasonType;
import com.vmware.vim.binding.license.usage.ContextEntry;
import com.vmware.vim.binding.license.usage.EditionVcGroup;
import com.vmware.vim.binding.license.usage.LicenseAssignmentSnapshot;
import com.vmware.vim.binding.license.usage.LicenseEntry;
import com.vmware.vim.binding.license.usage.UsageEntry;
import com.vmware.vim.binding.license.usage.VCenter;
import com.vmware.vim.binding.license.usage.VcGroupEntry;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;
import com.vmware.vise.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for the {@link DumpGenerator} implementations.
 */
public abstract class BaseDumpGeneratorImpl implements DumpGenerator {

   /** 1 month in ms */
   private static final long CHUNK_PERIOD_INTERVAL = (long) 30 * 24 * 60 * 60 * 1000;

   /** Timeout for each license service call: 3 minutes in ms */
   private static final long LS_WAIT_MS = 180000L;

   /** Logging. */
   private static Log LOGGER = LogFactory.getLog(BaseDumpGeneratorImpl.class);
   
   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] generateDump(LicenseService[] licenseServices, Date start, Date end)
   throws DumpGeneratorException {
      // The archive is built fully in memory, and its single entry is opened at once, so every
      // byte the writer emits lands inside that one named entry.
      ByteArrayOutputStream dumpOutput = new ByteArrayOutputStream();
      ZipOutputStream compressedDumpOutput = createZipOutput(dumpOutput, getDumpFileName());
      try {
         
         // The complete vc list must exist before the writer is built, because the writer numbers
         // vcs from it; this makes one round of queries to all services before any usage is read.
         String[] allVcsInDump = getAllsVcsOccuringInDumpForPeriod(licenseServices, start, end);
         
         DumpSigner dumpSigner = createDumpSigner();
         // The writer gets the zip stream, not the raw byte stream, so what it writes and signs is
         // the uncompressed text.
         DumpWriter dumpWriter = createDumpWriter(licenseServices, start, end, allVcsInDump, dumpSigner, compressedDumpOutput);

         // Break the whole period into month chunks
         List<Period> usagePeriods = DateUtil.chunkPeriod(start, end, CHUNK_PERIOD_INTERVAL);
         // The timing covers only the usage queries and writing, not the vc id collection above.
         long startTime = System.currentTimeMillis();
         generateDump(licenseServices, usagePeriods, dumpWriter);
         long endTime = System.currentTimeMillis();
         if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Dump generation took: " + (endTime - startTime) + " ms");
         }

         // Writes the zip trailer without closing the byte stream; without it toByteArray would
         // return an incomplete archive.
         finishCompressing(compressedDumpOutput);

         return dumpOutput.toByteArray();
      } finally {
         // Runs on success and on failure; a close error is swallowed so it cannot replace the
         // exception already in flight.
         try {
            compressedDumpOutput.close();
         } catch (IOException e) {
            // Ignore
         }
      }
   }



   /**
    * Gets the dump file name.
    * 
    * @return Dump file name.
    */
   protected abstract String getDumpFileName();

   /**
    * Creates {@link DumpWriter}.
    * 
    * @param licenseServices [required] license services included in the dump.
    * @param periodStart [required] period start date.
    * @param periodEnd [required] period end date.
    * @param vcIds [required] vcIds to be written.
    * @param dumpSigner [required] dump signer.
    * @param dumpOutput [required] output stream where information will be written.
    * @return concrete {@link DumpWriter}.
    */
   protected abstract DumpWriter createDumpWriter(LicenseService[] licenseServices, Date periodStart,
         Date periodEnd, String[] vcIds, DumpSigner dumpSigner, OutputStream dumpOutput);

   /**
    * Get vc ids for a given set of license services.
    * 
    * @param licenseServices [required] array of {@link LicenseService}.
    * @return the vc ids.
    */
   protected final String[] getVcIds(LicenseService[] licenseServices) {
      // Index i of the result is the guid of service i, so order follows the input array; an empty
      // array gives an empty result.
      String[] vcIds = new String[licenseServices.length];
      for (int i = 0; i < licenseServices.length; i++) {
         vcIds[i] = licenseServices[i].getServiceGuid();
      }
      return vcIds;
   }

   /**
    * Runs the services strictly one after another and, inside each, the chunks in order, so the
    * writer receives entries grouped by service and then by period; the first failure stops
    * everything.
    */
   private void generateDump(LicenseService[] licenseServices, List<Period> usagePeriods,
         DumpWriter dumpWriter) throws DumpGeneratorException {

      dumpWriter.start();

      for (LicenseService licenseService : licenseServices) {
         LicenseUsageManager lum = licenseService.getLicenseUsageManager();
         LicenseAssetPropertyManager lapm = licenseService.getLicenseAssetPropertyManager();

         // Each third party call has a timeout of 3 minutes.
         Future<ContextEntry[]> contextFuture = new BlockingFuture<ContextEntry[]>();
         Future<LicenseEntry[]> licenseFuture = new BlockingFuture<LicenseEntry[]>();
         Future<VcGroupEntry[]> vcGroupFuture = new BlockingFuture<VcGroupEntry[]>();

         // All three queries are sent before any result is awaited, so they can proceed together;
         // the waits below are sequential, each up to 180000 ms, so a stalled service can hold
         // this step for up to 9 minutes.
         lum.queryContextEntries(contextFuture);
         lum.queryLicenseEntries(licenseFuture);
         lum.queryVcGroupEntries(vcGroupFuture);

         try {

            ContextEntry[] contextEntries = contextFuture.get(
                  LS_WAIT_MS, TimeUnit.MILLISECONDS);
            LicenseEntry[] licenseEntries = licenseFuture.get(
                  LS_WAIT_MS, TimeUnit.MILLISECONDS);
            VcGroupEntry[] vcGroupEntries = vcGroupFuture.get(
                  LS_WAIT_MS, TimeUnit.MILLISECONDS);

            // Without an asset property manager this stays null, the grouping map stays empty and
            // every DumpEntry gets a null property.
            AssetPropertyEntry[] assetPropertyEntries = null;
            if (lapm != null) {
               Future<AssetPropertyEntry[]> assetPropertyFuture =
                  new BlockingFuture<AssetPropertyEntry[]>();
               lapm.queryAssetPropertyEntries(PropertyType.ABT
                     .toString(), assetPropertyFuture);
               assetPropertyEntries = assetPropertyFuture.get(
                     LS_WAIT_MS, TimeUnit.MILLISECONDS);
            }

            // A null result leaves its map empty, after which any usage entry pointing into it
            // fails the lookup with a LicenseUsageFault; a repeated id keeps the last entry seen.
            Map<Long, ContextEntry> contextIdToContextEntry =
               new HashMap<Long, ContextEntry>();

            if (contextEntries != null) {
               for (ContextEntry contextEntry : contextEntries) {
                  contextIdToContextEntry.put(contextEntry.getContextId(),
                        contextEntry);
               }
            }

            Map<Long, LicenseEntry> licenseIdToLicenseEntry =
               new HashMap<Long, LicenseEntry>();

            if (licenseEntries != null) {
               for (LicenseEntry licenseEntry : licenseEntries) {
                  licenseIdToLicenseEntry.put(licenseEntry.getLicenseId(),
                        licenseEntry);
               }
            }

            Map<Long, VcGroupEntry> vcGroupIdToVcGroupEntry =
               new HashMap<Long, VcGroupEntry>();

            if (vcGroupEntries != null) {
               for (VcGroupEntry vcGroupEntry : vcGroupEntries) {
                  vcGroupIdToVcGroupEntry.put(vcGroupEntry.getVcGroupId(),
                        vcGroupEntry);
               }
            }

            // Entries are appended in query order per asset, and that order decides which property
            // wins when several are valid at one timestamp.
            Map<Long, List<AssetPropertyEntry>> assetIdToAssetPropertyEntries =
               new HashMap<Long, List<AssetPropertyEntry>>();

            if (assetPropertyEntries != null) {
               for (AssetPropertyEntry entry : assetPropertyEntries) {
                  List<AssetPropertyEntry> propertyEntries =
                     assetIdToAssetPropertyEntries.get(entry.getAssetId());
                  if (propertyEntries == null) {
                     propertyEntries = new ArrayList<AssetPropertyEntry>();
                     assetIdToAssetPropertyEntries.put(entry.getAssetId(),
                           propertyEntries);
                  }
                  propertyEntries.add(entry);
               }
            }

            // One usage query per chunk, each awaited up to 180000 ms; the lookup maps built above
            // are reused for every chunk of this service.
            for (Period usagePeriod : usagePeriods) {
               Date periodStart = usagePeriod.start;
               Date periodEnd = usagePeriod.end;

               Future<UsageEntry[]> usageFuture =
                  new BlockingFuture<UsageEntry[]>();
               lum.queryUsageEntries(DateUtil.createUTCCalendar(periodStart),
                     DateUtil.createUTCCalendar(periodEnd), usageFuture);
               UsageEntry[] usageEntries =  usageFuture.get(
                     LS_WAIT_MS, TimeUnit.MILLISECONDS);
               List<DumpEntry> dumpeEntries = null;
               try {
                  dumpeEntries = buildDumpEntries(usageEntries, contextIdToContextEntry,
                        licenseIdToLicenseEntry, vcGroupIdToVcGroupEntry,
                        assetIdToAssetPropertyEntries);
               } catch (LicenseUsageFault e) {
                  if (LOGGER.isErrorEnabled()) {
                     LOGGER.error(e);
                  }
                  // A dangling id in the usage data aborts the whole dump and records which
                  // service returned it.
                  throw new DumpGeneratorException(licenseService.getServiceGuid(), e);
               }
               // Called once per chunk even when the list is empty.
               dumpWriter.update(dumpeEntries);
            }
         } catch (ExecutionException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Cannot obtain license usage data: ", e);
            }
            // The cause is unwrapped so the caller sees the fault raised by the service rather
            // than the future's wrapper.
            Throwable t = e;
            if (e.getCause() != null) {
               t = e.getCause();
            }
            throw new DumpGeneratorException(licenseService.getServiceGuid(), t);
         } catch (InterruptedException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Cannot obtain license usage data: ", e);
            }
            throw new DumpGeneratorException(licenseService.getServiceGuid(), e);
         } catch (TimeoutException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Cannot obtain license usage data: ", e);
            }
            throw new DumpGeneratorException(licenseService.getServiceGuid(), e);
         }
      }

      // Reached only when every service and chunk succeeded; after any exception finish is
      // skipped, so no signature is written.
      dumpWriter.finish();
   }

   private ZipOutputStream createZipOutput(OutputStream dumpOutput, String dumpFileName) throws DumpGeneratorException {
      // The entry is opened here, before any data, because ZipOutputStream rejects writes while no
      // entry is open.
      ZipOutputStream zipOutputStream = new ZipOutputStream(dumpOutput);
      ZipEntry zipEntry = new ZipEntry(dumpFileName);
      try {
         zipOutputStream.putNextEntry(zipEntry);
      } catch (IOException e) {
         if (LOGGER.isErrorEnabled()) {
            LOGGER.error("Error creating compressed output: ", e);
         }
         throw new DumpGeneratorException(e);
      }

      return zipOutputStream;
   }

   private void finishCompressing (ZipOutputStream zipOutputStream) throws DumpGeneratorException {
      try {
         // finish completes the archive but leaves the underlying stream open, so the caller can
         // still read the bytes before closing.
         zipOutputStream.finish();
      } catch (IOException e) {
         if (LOGGER.isErrorEnabled()) {
            LOGGER.error("Error finishing compressing output: ", e);
         }
         throw new DumpGeneratorException(e);
      }
   }

   private DumpSigner createDumpSigner() throws DumpGeneratorException {
      try {
         // The signer constructor can fail when its algorithm is unavailable; the exception is
         // wrapped without a service id, so getServiceId returns null for it.
         return new DumpSignerImpl();
      } catch (NoSuchAlgorithmException e) {
         if (LOGGER.isErrorEnabled()) {
            LOGGER.error("Error creating dump signer: ", e);
         }
         throw new DumpGeneratorException(e);
      }
   }

   /**
    * Each service guid is added up front, then every vc id from its edition vc groups over the
    * whole period, not per chunk. All queries are sent first and then collected through the
    * computation service, whose context for each future is the service guid used in the
    * exceptions. The set drops duplicates and the array comes back in set order: for services A
    * and B where A's groups list A and C, the result holds A, B and C once each in no fixed order.
    */
   private String[] getAllsVcsOccuringInDumpForPeriod(LicenseService[] licenseServices, Date periodStart,
            Date periodEnd) throws DumpGeneratorException {
      Set<String> vcSet = new HashSet<String>();
      ComputationService<EditionVcGroup[], String> computationService =
            new ComputationService<EditionVcGroup[], String>();
      for (LicenseService licenseService : licenseServices) {
         vcSet.add(licenseService.getServiceGuid());
         ComputationFeature<EditionVcGroup[], String> future = computationService
               .create(licenseService.getServiceGuid());
         licenseService
               .getLicenseUsageManager()
               .queryEditionVcGroups(
                     DateUtil.createUTCCalendar(periodStart),
                     DateUtil.createUTCCalendar(periodEnd),
                     future);
      }
      while (computationService.hasNext()) {
         ComputationFeature<EditionVcGroup[], String> future = computationService.next();
         try {
            // Each future is awaited for up to 180000 ms, and the first failure ends collection
            // for every service.
            EditionVcGroup[] editionVcGroups = future.get(LS_WAIT_MS,
                  TimeUnit.MILLISECONDS);
            if (editionVcGroups != null) {
               for (EditionVcGroup editionVcGroup : editionVcGroups) {
                  String[] vcIds = editionVcGroup.getVcIds();
                  vcSet.addAll(Arrays
                        .asList(vcIds));
               }
            }
         } catch (ExecutionException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Error retrieving scope vc ids: ", e);
            }
            Throwable t = e;
            if (e.getCause() != null) {
               t = e.getCause();
            }
            throw new DumpGeneratorException(future.getContext(), t);
         } catch (InterruptedException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Error retrieving scope vc ids: ", e);
            }
            throw new DumpGeneratorException(future.getContext(), e);
         } catch (TimeoutException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Error retrieving scope vc ids: ", e);
            }
            throw new DumpGeneratorException(future.getContext(), e);
         }
      }
      return vcSet.toArray(new String[0]);
   }

   /**
    * Turns each usage entry into exactly one DumpEntry by following usage to context to license,
    * adding the vc group only for contexts without a scope; a null array yields an empty list, and
    * any missing id throws instead of skipping the entry.
    */
   private List<DumpEntry> buildDumpEntries(UsageEntry[] usageEntries,
         Map<Long, ContextEntry> contextIdToContextEntry,
         Map<Long, LicenseEntry> licenseIdToLicenseEntry,
         Map<Long, VcGroupEntry> vcGroupIdToVcGroupEntry,
         Map<Long, List<AssetPropertyEntry>> assetIdToAssetPropertyEntries)
   throws LicenseUsageFault {
      List<DumpEntry> dumpEntries = new ArrayList<DumpEntry>();

      if (usageEntries == null) {
         return dumpEntries;
      }

      for (UsageEntry usageEntry : usageEntries) {
         long contextId = usageEntry.getContextId();

         ContextEntry contextEntry = getContextEntry(contextId, contextIdToContextEntry);
         long licenseId = contextEntry.getLicenseId();
         LicenseEntry licenseEntry = getLicenseEntry(licenseId, licenseIdToLicenseEntry);

         VCenter[] vcGroup = null;
         // A null or empty scope means the usage belongs to a vc group, looked up by group id; a
         // non-empty scope leaves vcGroup null.
         if (StringUtil.isNullOrEmpty(contextEntry.getScope())) {
            long vcGroupId = contextEntry.getVcGroupId();
            vcGroup = getVcGroup(vcGroupId, vcGroupIdToVcGroupEntry);
         }
         LicenseAssignmentSnapshot snapshot = new LicenseAssignmentSnapshotImpl();
         snapshot.setLicenseKey(licenseEntry.getLicenseKey());
         snapshot.setEditionName(licenseEntry.getEditionName());
         snapshot.setCostUnit(licenseEntry.getCostUnit());
         snapshot.setExpirationTimestamp(licenseEntry.getExpirationTimestamp());
         snapshot.setCapacity(licenseEntry.getCapacity());
         snapshot.setAssetId(contextEntry.getAssetKey());
         snapshot.setScope(contextEntry.getScope());
         snapshot.setVcName(contextEntry.getVcName());
         snapshot.setVcGroup(vcGroup);
         snapshot.setUsage(usageEntry.getUsage());
         snapshot.setTimestamp(usageEntry.getTimestamp());
         
         // Pick the first property that was valid at the usage timestamp
         AssetPropertyEntry assetPropertyEntry = null;
         List<AssetPropertyEntry> assetProperties = assetIdToAssetPropertyEntries.get(contextEntry
               .getAssetId());
         if (assetProperties != null) {
            for (AssetPropertyEntry property : assetProperties) {
               // A property counts when it was created at or before the usage time and either has
               // a delete timestamp of 0 or was deleted strictly later. For a property created at
               // 100 and deleted at 200, usage at 150 matches, while usage at 50 or at 200 does
               // not; with no match the entry keeps a null property.
               if (property.getCreateTimestamp() <= usageEntry.getTimestamp()) {
                  if (property.getDeleteTimestamp() == 0
                        || usageEntry.getTimestamp() < property.getDeleteTimestamp()) {
                     assetPropertyEntry = property;
                     break;
                  }

               }
            }

         }

         dumpEntries.add(new DumpEntry(snapshot, assetPropertyEntry));
      }
      return dumpEntries;
   }

   /**
    * Returns the indexed entry or throws a fault with reason other and the id in its message;
    * generateDump catches it and wraps it with the service guid.
    */
   private LicenseEntry getLicenseEntry(long licenseId,
         Map<Long, LicenseEntry> licenseIdToLicenseEntry) throws LicenseUsageFault {
      LicenseEntry licenseEntry = licenseIdToLicenseEntry.get(licenseId);
      if (licenseEntry != null) {
         return licenseEntry;
      }
      LicenseUsageFault error =
         new LicenseUsageFault("Missing license key entry: " + licenseId);
      error.setReason(ReasonType.other.toString());
      throw error;
   }
   
   /**
    * Same rule as the license lookup: a context id missing from the map throws rather than
    * returning null, so callers can use the result directly.
    */
   private ContextEntry getContextEntry(long contextId,
         Map<Long, ContextEntry> contextIdToContextEntry) throws LicenseUsageFault {
      ContextEntry contextEntry = contextIdToContextEntry.get(contextId);
      if (contextEntry != null) {
         return contextEntry;
      }
      LicenseUsageFault error =
         new LicenseUsageFault("Missing context entry: " + contextId);
      error.setReason(ReasonType.other.toString());
      throw error;
   }

   /**
    * Fails with a fault naming the group id when the group is not indexed; otherwise returns the
    * group's vcenters as given.
    */
   private VCenter[] getVcGroup(long vcGroupId,
         Map<Long, VcGroupEntry> vcGroupIdToVcGroupEntry) throws LicenseUsageFault {
      VcGroupEntry vcGroupEntry = vcGroupIdToVcGroupEntry.get(vcGroupId);
      if (vcGroupEntry != null) {
         return vcGroupEntry.getVCenters();
      }
      LicenseUsageFault error = new LicenseUsageFault("Missing vc group: " + vcGroupId);
      error.setReason(ReasonType.other.toString());
      throw error;

   }
}
