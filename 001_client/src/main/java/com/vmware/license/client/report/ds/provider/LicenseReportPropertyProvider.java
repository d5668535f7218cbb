/*
 * Answers license report queries by resolving the license service infos of a linked vCenter group,
 * narrowing them to services that can be reached, and passing those services to a report or dump
 * generator. The edition, asset and export queries share one path: resolve the group through the
 * LicenseServiceProvider, return a SESSION_ERROR result if the group is not authenticated, filter
 * the connectable services, run the generator, then set a status for either "no reachable service"
 * or the fault wrapped in the generator exception. Their vCenter list comes from every info of the
 * group, not only the connectable ones. The edition query flags infos whose current usage passes a
 * threshold, and it does so before that list is built.
 */
package com.vmware.license.client.report.ds.provider;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.ds.AssetReportResult;
import com.vmware.license.client.report.ds.AssetReportResultStatus;
import com.vmware.license.client.report.ds.AssetSummary;
import com.vmware.license.client.report.ds.EditionReportResult;
import com.vmware.license.client.report.ds.EditionReportResultStatus;
import com.vmware.license.client.report.ds.EditionSummary;
import com.vmware.license.client.report.ds.ExportReportResult;
import com.vmware.license.client.report.ds.ExportReportResultStatus;
import com.vmware.license.client.report.ds.LicenseKeyReportInput;
import com.vmware.license.client.report.ds.LicenseKeySummary;
import com.vmware.license.client.report.ds.LicenseServiceStatus;
import com.vmware.license.client.report.ds.PropertyResult;
import com.vmware.license.client.report.ds.ReportInput;
import com.vmware.license.client.report.ds.VirtualCenter;
import com.vmware.license.client.report.ds.VirtualCenterPropertyResultStatus;
import com.vmware.license.client.report.dump.DumpGenerator;
import com.vmware.license.client.report.dump.DumpGeneratorException;
import com.vmware.license.client.report.dump.DumpGeneratorFactory;
import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.ReportGenerator;
import com.vmware.license.client.report.engine.ReportGeneratorException;
import com.vmware.license.client.report.engine.ReportGeneratorFactory;
import com.vmware.license.client.report.engine.snapshot.AssetSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.EditionSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.LicenseKeySnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.license.client.report.ls.LicenseServiceProvider;
import com.vmware.license.client.report.ls.LicenseServiceProvider.LicenseServiceInfo;
import com.vmware.license.client.util.LicenseUtil;
import com.vmware.license.client.vc.LinkedVcGroupNotAuthenticatedException;
import com.vmware.vim.binding.license.fault.LicenseAssetPropertyFault;
import com.vmware.vim.binding.license.fault.LicenseThresholdFault;
import com.vmware.vim.binding.license.fault.LicenseUsageFault;
import com.vmware.vim.binding.license.fault.NotAuthenticated;
import com.vmware.vim.binding.license.fault.NotAuthorized;
import com.vmware.vim.binding.license.threshold.Threshold;
import com.vmware.vise.data.query.PropertyProviderBean;
import com.vmware.vise.data.query.type;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Report property provider. Used to handle the report queries for VMware
 * license extension.
 *
 */
public class LicenseReportPropertyProvider implements PropertyProviderBean {

   /**
    * Shared by all instances; written to only by getPing.
    */
   private static final Log _logger = LogFactory.getLog(LicenseReportPropertyProvider.class);

   /**
    * Supplies a fresh ReportGenerator for each edition or asset query; the generator is taken only
    * when at least one license service is connectable.
    */
   private ReportGeneratorFactory _reportGeneratorFactory;
   /**
    * Supplies the DumpGenerator used by getExport, again only when a connectable service exists.
    */
   private DumpGeneratorFactory _dumpGeneratorFactory;
   /**
    * Source of the ordered license service infos for a linked vCenter group; every public query
    * starts with it, and its not-authenticated exception becomes a session error.
    */
   private LicenseServiceProvider _licenseServiceProvider;

   /**
    * Constructs a LicenseReportPropertyProvider instance with the specified parameters.
    *
    * @param reportGeneratorFactory
    *      A ReportGeneratorFactory instance
    * @param dumpGeneratorFactory
    *      A DumpGeneratorFactory instance
    * @param licenseServiceProvider
    *      A LicenseServiceProvider instance
    */
   public LicenseReportPropertyProvider(ReportGeneratorFactory reportGeneratorFactory,
         DumpGeneratorFactory dumpGeneratorFactory, LicenseServiceProvider licenseServiceProvider) {
      // The collaborators are stored as given and never replaced, so the query methods hold no
      // other state between calls.
      _reportGeneratorFactory = reportGeneratorFactory;
      _dumpGeneratorFactory = dumpGeneratorFactory;
      _licenseServiceProvider = licenseServiceProvider;
   }

   /**
    * Get an EditionReportResult instance which contains edition summary data for
    * the specified LinkedVcGroup and time period. The edition summary data is
    * aggregated for all the VMware license services in the specifed group. If
    * multiple license keys are installed for the same edition, they are aggregated
    * together.
    *
    * @param refUri
    *      reference URI that is not used
    * @param reportInput
    *      report input parameters
    * @return
    *      an EditionReportResult instance
    */
   @type("LicenseReport")
   public EditionReportResult getEditionSummaries(URI refUri, ReportInput reportInput) {
      // The "All" vcId means the whole linked group; any other value names one vCenter, and
      // isSingleVcRequest decides whether only that vCenter or its whole group is reported.
      String vcId = reportInput.getVcId();
      Date start = reportInput.getPeriodStart();
      Date end = reportInput.getPeriodEnd();
      boolean isSingleVcRequest = reportInput.getSingleVcRequest();
      LicenseServiceInfo[] lsInfos = null;
      try {
         // getGroupId turns "All" into null, so "All" and a named vCenter resolve to different
         // group lookups.
         lsInfos = _licenseServiceProvider.getOrderedLsInfosForLinkedVcGroup(getGroupId(vcId));
      }
      catch (LinkedVcGroupNotAuthenticatedException e) {
         // The session error result carries the input and the requested vcId but no vCenter list
         // or summaries, so the caller must not expect either here.
         EditionReportResult result = new EditionReportResult();
         result.setInput(reportInput);
         result.setStatus(EditionReportResultStatus.SESSION_ERROR);
         result.setErrorVcId(vcId);
         return result;
      }
      // For a single-vCenter request this holds at most the one matching info; otherwise it holds
      // every connectable info of the group.
      List<LicenseServiceInfo> connectableLsInfos =
                        retrieveConnectableLsInfosForVcSelection(vcId, lsInfos, isSingleVcRequest);
      LicenseService[] licenseServices = retrieveLicenseServices(connectableLsInfos);
      // The vcIds of the services actually queried, later used to tell whether an edition also has
      // usage from vCenters outside this set.
      List<String> currentVcs = retrieveVcIds(connectableLsInfos);
      List<EditionSummary> editionSummaries = new LinkedList<EditionSummary>();
      ReportGeneratorException error = null;
      // With no connectable service the generator is never created, and the status below becomes
      // LS_NOT_AVAILABLE_ERROR with the requested vcId.
      if (licenseServices.length > 0) {
         ReportGenerator reportGenerator = _reportGeneratorFactory.getReportGenerator();
         try {
            Map<LicenseService, Map<EditionSnapshotCategory, Threshold>> lsToThresholds =
               reportGenerator.getThresholdsForEditionsPerLs(licenseServices);

            //Set the threshold exceeded status on the LS infos
            updateLsInfosWithThresholdStatus(reportGenerator, licenseServices, lsInfos, lsToThresholds);

            //Thresholds are only passed on for a single vCenter request
            if (!"All".equals(vcId) && isSingleVcRequest) {
               // Passing null here makes buildEditionSummaries leave every summary without a
               // threshold and mark it not applicable.
               editionSummaries = buildEditionSummaries(reportGenerator, licenseServices, lsToThresholds,
                     currentVcs, start, end);
            } else {
               editionSummaries = buildEditionSummaries(reportGenerator, licenseServices, null,
                     currentVcs, start, end);
            }
            // The comparator is applied to the finished list, so the order from iterating the
            // generator's maps does not reach the caller.
            Collections.sort(editionSummaries, PRODUCTS_COMPARATOR);
         } catch (ReportGeneratorException e) {
            // Summaries built before the failure are dropped, so a failed report never returns
            // partial rows; the exception itself is kept to choose the status.
            error = e;
            editionSummaries.clear();
         }
      }

      EditionReportResult result = new EditionReportResult();
      result.setInput(reportInput);
      // Uses the full lsInfos array, not the connectable subset, so vCenters whose license service
      // is down still appear, each with its own status.
      result.setVirtualCenters(retrieveVirtualCenters(lsInfos));

      result.setEditionSummaries(editionSummaries.toArray(new EditionSummary[0]));
      EditionReportResultStatus status = EditionReportResultStatus.OK;
      if (licenseServices.length == 0) {
         result.setErrorVcId(vcId);
         status = EditionReportResultStatus.LS_NOT_AVAILABLE_ERROR;
      } else {
         if(error != null) {
            // The error vcId here is the id carried by the exception, which can differ from the
            // requested vcId when several services were queried.
            result.setErrorVcId(error.getServiceId());
            // The status follows the class of the wrapped cause, checked in this order; any cause
            // not matched, including a null cause, gives OTHER_ERROR.
            if(error.getCause() instanceof NotAuthenticated) {
               status = EditionReportResultStatus.LS_NOT_AUTHENTICATED_ERROR;
            } else if (error.getCause() instanceof NotAuthorized) {
               status = EditionReportResultStatus.LS_NOT_AUTHORIZED_ERROR;
            } else if (error.getCause() instanceof LicenseUsageFault) {
               status = EditionReportResultStatus.USAGE_DATA_ERROR;
            } else if (error.getCause() instanceof LicenseThresholdFault) {
               status = EditionReportResultStatus.THRESHOLD_DATA_ERROR;
            }
            else {
               status = EditionReportResultStatus.OTHER_ERROR;
            }
         }
      }
      result.setStatus(status);

      return result;
   }

   /**
    * Get an AssetReportResult instance which contains asset summary data for the
    * specified edition in the specified LinkedVcGroup and time period. The asset
    * summary data is aggregated for all the VMware license services in the
    * specifed group. If a certain asset is licensed by multiple license keys,
    * they are aggregated together.
    *
    * @param refUri
    *      reference URI that is not used
    * @param reportInput
    *      report input parameters
    * @return
    *      an AssetReportResult instance
    */
   @type("LicenseReport")
   public AssetReportResult getAssetSummaries(URI refUri, LicenseKeyReportInput reportInput) {
      // The license key, edition name and cost unit narrow the asset report to one edition or key;
      // they are passed to the generator unchanged.
      String vcId = reportInput.getVcId();
      Date start = reportInput.getPeriodStart();
      Date end = reportInput.getPeriodEnd();
      boolean isSingleVcRequest = reportInput.getSingleVcRequest();
      String licenseKey = reportInput.getLicenseKey();
      String editionName = reportInput.getEditionName();
      String costUnit = reportInput.getCostUnit();
      LicenseServiceInfo[] lsInfos = null;
      try {
         // Same group resolution as the edition query: "All" becomes a null group id.
         lsInfos = _licenseServiceProvider.getOrderedLsInfosForLinkedVcGroup(getGroupId(vcId));
      }
      catch (LinkedVcGroupNotAuthenticatedException e) {
         AssetReportResult result = new AssetReportResult();
         result.setInput(reportInput);
         result.setErrorVcId(vcId);
         result.setStatus(AssetReportResultStatus.SESSION_ERROR);
         return result;
      }
      // Only connectable services are queried; the vCenter list below still comes from all infos.
      LicenseService[] licenseServices =
         retrieveLicenseServices(retrieveConnectableLsInfosForVcSelection(vcId, lsInfos, isSingleVcRequest));
      List<AssetSummary> assetSummaries = new LinkedList<AssetSummary>();
      ReportGeneratorException error = null;
      if (licenseServices.length > 0) {
         ReportGenerator reportGenerator = _reportGeneratorFactory.getReportGenerator();
         try {
            assetSummaries = buildAssetSummaries(reportGenerator, licenseServices,
                  licenseKey, editionName, costUnit, start, end);
         } catch (ReportGeneratorException e) {
            error = e;
            // As in the edition query, a failure empties the list so no partial asset rows are
            // returned.
            assetSummaries.clear();
         }
      }

      AssetReportResult result = new AssetReportResult();
      result.setInput(reportInput);
      result.setVirtualCenters(retrieveVirtualCenters(lsInfos));
      result.setAssetSummaries(assetSummaries.toArray(new AssetSummary[0]));
      AssetReportResultStatus status = AssetReportResultStatus.OK;
      if (licenseServices.length == 0) {
         result.setErrorVcId(vcId);
         status = AssetReportResultStatus.LS_NOT_AVAILABLE_ERROR;
      } else if (error != null) {
         result.setErrorVcId(error.getServiceId());
         // Unlike the edition query, this mapping has no threshold case, so a threshold fault
         // cause falls through to OTHER_ERROR.
         if(error.getCause() instanceof NotAuthenticated) {
            status = AssetReportResultStatus.LS_NOT_AUTHENTICATED_ERROR;
         } else if (error.getCause() instanceof NotAuthorized) {
            status = AssetReportResultStatus.LS_NOT_AUTHORIZED_ERROR;
         } else if (error.getCause() instanceof LicenseUsageFault) {
            status = AssetReportResultStatus.USAGE_DATA_ERROR;
         }
         else {
            status = AssetReportResultStatus.OTHER_ERROR;
         }
      }
      result.setStatus(status);
      return result;
   }

   /**
    * Get a PropertyResult instance which contains virtual center data for
    * the specified LinkedVcGroup.
    *
    * @param refUri
    *       reference URI that is not used
    * @return
    *       a PropertyResult instance; its status is SESSION_ERROR if the
    *       group is not authenticated.
    */
   @type("LicenseReport")
   public PropertyResult getVirtualCenters(URI refUri) {
      LicenseServiceInfo[] lsInfos = null;
      try {
         // Null is the same group id that getGroupId yields for "All", so this lists the whole
         // group.
         lsInfos = _licenseServiceProvider.getOrderedLsInfosForLinkedVcGroup(null);
         PropertyResult result = new PropertyResult();
         // No threshold evaluation runs here, so each VirtualCenter carries whatever threshold
         // flag its info already holds from the provider.
         result.setVirtualCenters(retrieveVirtualCenters(lsInfos));
         result.setStatus(VirtualCenterPropertyResultStatus.OK);
         return result;
      } catch (LinkedVcGroupNotAuthenticatedException e) {
         PropertyResult result = new PropertyResult();
         // Unlike the report results, this session error carries neither input nor an error vcId.
         result.setStatus(VirtualCenterPropertyResultStatus.SESSION_ERROR);
         return result;
      }
   }

   /**
    * Get an ExportReportResult instance which contains a snapshot dump for all
    * the VMware license services in the specified LinkedVcGroup over the
    * specified time period.
    *
    * @param refUri
    *      reference URI that is not used
    * @param reportInput
    *      report input parameters
    * @return
    *      an ExportReportResult instance
    */
   @type("LicenseReport")
   public ExportReportResult getExport(URI refUri, ReportInput reportInput) {
      String vcId = reportInput.getVcId();
      Date start = reportInput.getPeriodStart();
      Date end = reportInput.getPeriodEnd();
      boolean isSingleVcRequest = reportInput.getSingleVcRequest();
      LicenseServiceInfo[] lsInfos = null;
      try {
         lsInfos = _licenseServiceProvider.getOrderedLsInfosForLinkedVcGroup(getGroupId(vcId));
      }
      catch (LinkedVcGroupNotAuthenticatedException e) {
         ExportReportResult result = new ExportReportResult();
         result.setInput(reportInput);
         result.setErrorVcId(vcId);
         result.setStatus(ExportReportResultStatus.SESSION_ERROR);
         return result;
      }
      LicenseService[] licenseServices =
         retrieveLicenseServices(retrieveConnectableLsInfosForVcSelection(vcId, lsInfos, isSingleVcRequest));
      // Stays null when no service is connectable or the dump fails, so the result's content is
      // null in every non-OK case handled below.
      byte[] content = null;
      DumpGeneratorException error = null;
      if (licenseServices.length > 0) {
         DumpGenerator dumpGenerator = _dumpGeneratorFactory.getDumpGenerator();
         try {
            // The dump covers every connectable service of the selection over the requested
            // period.
            content = dumpGenerator.generateDump(licenseServices, start, end);
         } catch (DumpGeneratorException e) {
            error = e;
         }
      }
      ExportReportResult result = new ExportReportResult();
      result.setInput(reportInput);
      result.setVirtualCenters(retrieveVirtualCenters(lsInfos));
      result.setContent(content);
      ExportReportResultStatus status = ExportReportResultStatus.OK;
      if (licenseServices.length == 0) {
         result.setErrorVcId(vcId);
         status = ExportReportResultStatus.LS_NOT_AVAILABLE_ERROR;
      } else if (error != null) {
         result.setErrorVcId(error.getServiceId());
         // The export mapping is the widest: it also separates tampered data from other data
         // errors for both usage and asset property faults.
         if(error.getCause() instanceof NotAuthenticated) {
            status = ExportReportResultStatus.LS_NOT_AUTHENTICATED_ERROR;
         } else if (error.getCause() instanceof NotAuthorized) {
            status = ExportReportResultStatus.LS_NOT_AUTHORIZED_ERROR;
         } else if (error.getCause() instanceof LicenseUsageFault) {
            LicenseUsageFault f = (LicenseUsageFault)(error.getCause());
            // Tampering is recognised by comparing the fault's reason string with the enum
            // constant's string form; any other reason, or a null one, gives the plain data error.
            if (LicenseUsageFault.ReasonType.dataTampered.toString().equals(f.getReason())) {
               status = ExportReportResultStatus.USAGE_DATA_TAMPERED_ERROR;
            } else {
               status = ExportReportResultStatus.USAGE_DATA_ERROR;
            }
         } else if(error.getCause() instanceof LicenseAssetPropertyFault) {
            LicenseAssetPropertyFault f = (LicenseAssetPropertyFault)(error.getCause());
            if(LicenseAssetPropertyFault.ReasonType.dataTampered.toString().equals(f.getReason())) {
               status = ExportReportResultStatus.ASSET_PROPERTY_DATA_TAMPERED_ERROR;
            } else {
               status = ExportReportResultStatus.ASSET_PROPERTY_DATA_ERROR;
            }
        }
        else {
           status = ExportReportResultStatus.OTHER_ERROR;
        }
      }
      result.setStatus(status);
      return result;
   }

   /**
    * Checks the current session of VMware license extension and logs the outcome.
    * @param refUri
    *        reference URI that is not used
    * @return
    *       always true.
    */
   @type("LicenseReport")
   public boolean getPing(URI refUri) {
      boolean result = false;
      try {
         // The call only checks whether the group session is authenticated; its result is
         // discarded.
         _licenseServiceProvider.getOrderedLsInfosForLinkedVcGroup(null);
         if(_logger.isInfoEnabled()) {
            _logger.info("Ping successful");
         }
         result = true;
      }
      catch(LinkedVcGroupNotAuthenticatedException e) {
         if(_logger.isInfoEnabled()) {
            _logger.info("Ping error: ", e);
         }
         // Both branches return true, so a caller can tell success from a session error only
         // through the info log, not the return value.
         result =  true;
      }
      return result;
   }

   /**
    * Maps each info to a VirtualCenter in the given order. When more than one exists, an extra
    * default VirtualCenter is put first: three infos give four entries with the default at index
    * 0, while one info gives just one entry and no default.
    */
   private VirtualCenter[] retrieveVirtualCenters(LicenseServiceInfo[] lsInfos) {
      List<VirtualCenter> result = new ArrayList<VirtualCenter>();
      for(LicenseServiceInfo lsInfo : lsInfos) {
         VirtualCenter virtualCenter = new VirtualCenter(lsInfo._vcId, lsInfo._vcName,
               lsInfo._lsStatus, lsInfo._isThresholdExceeded);
         result.add(virtualCenter);
      }
      if(result.size() > 1) {
         // Inserted after the loop so it shifts the real entries down by one; the real entries
         // keep their relative order.
         result.add(0, new VirtualCenter());
      }
      return result.toArray(new VirtualCenter[0]);
   }

   /**
    * Keeps only infos whose service can be queried. In single-vCenter mode it looks for the info
    * with the selected vcId and stops at the first match. If that info is not connectable, or no
    * info matches, the list is empty and the caller reports LS_NOT_AVAILABLE_ERROR.
    */
   private List<LicenseServiceInfo> retrieveConnectableLsInfosForVcSelection(String selectedVcId,
               LicenseServiceInfo[] lsInfos, boolean isSingleVcRequest) {
      List<LicenseServiceInfo> connectableLsInfos = new ArrayList<LicenseServiceInfo>();
      for (LicenseServiceInfo lsInfo : lsInfos) {
         //If the user has selected a virtual center without its linked vCs
         //Otherwise, aggregate reports are generated
         if(!selectedVcId.equals("All") && isSingleVcRequest) {
            if(selectedVcId.equals(lsInfo._vcId)) {
               if(isLsConnectable(lsInfo)) {
                  connectableLsInfos.add(lsInfo);
               }
               // The loop ends on the first vcId match whether or not it was added, so a duplicate
               // vcId later in the array is never considered.
               break;
            }
         }
         else {
            if(isLsConnectable(lsInfo)) {
               connectableLsInfos.add(lsInfo);
            }
         }
      }
      return connectableLsInfos;
   }

   /**
    * An info counts as connectable only when its status is OK and it holds a service reference;
    * either alone is not enough.
    */
   private boolean isLsConnectable(LicenseServiceInfo licenseServiceInfo) {
      return licenseServiceInfo._lsStatus == LicenseServiceStatus.OK && licenseServiceInfo._ls != null;
   }

   /**
    * Keeps the order and any duplicates of the input; checkOtherVcIncluded only tests membership.
    */
   private List<String> retrieveVcIds(List<LicenseServiceInfo> lsInfos) {
      List<String> vcIds = new ArrayList<String>();
      for (LicenseServiceInfo lsInfo : lsInfos) {
         vcIds.add(lsInfo._vcId);
      }
      return vcIds;
   }

   /**
    * Keeps the order of the infos, so the services line up with the connectable infos and their
    * vcIds.
    */
   private LicenseService[] retrieveLicenseServices(List<LicenseServiceInfo> lsInfos) {
      List<LicenseService> licenseServices = new ArrayList<LicenseService>();
      for (LicenseServiceInfo lsInfo : lsInfos) {
         licenseServices.add(lsInfo._ls);
      }
      return licenseServices.toArray(new LicenseService[0]);
   }

   /**
    * For each service and edition with a threshold, compares the current usage with the limit. A
    * usage of 120 against a limit of 100 sets the flag, while a usage equal to the limit does not.
    * The flag is set on the first info whose service has the same service GUID and is never
    * cleared here. Editions with no current figure are skipped.
    */
   private void updateLsInfosWithThresholdStatus(ReportGenerator reportGenerator,
            LicenseService[] licenseServices, LicenseServiceInfo[] lsInfos,
            Map<LicenseService, Map<EditionSnapshotCategory,Threshold>> lsToThresholds)
            throws ReportGeneratorException {
      // One current-figure call covers every service and is reused for all threshold checks below.
      Map<LicenseService, Map<SnapshotCategory, AggregationFigure>> lsToCurrentEditionFigures =
            reportGenerator.calculateCurrentFiguresForEditionsPerLs(licenseServices);
      for(LicenseService ls : lsToThresholds.keySet()) {
         Map<EditionSnapshotCategory, Threshold> categoryToThreshold = lsToThresholds.get(ls);
         for(EditionSnapshotCategory editionCategory : categoryToThreshold.keySet()) {
            Threshold threshold = categoryToThreshold.get(editionCategory);
            AggregationFigure figure = lsToCurrentEditionFigures.get(ls).get(editionCategory);
            if(figure != null) {
               if(figure.getCalculatedUsage() > threshold.getLimit()) {
                  for (LicenseServiceInfo lsInfo : lsInfos) {
                     // Matching by service GUID rather than by reference finds the info even when
                     // the map key is a different object for the same service; infos without a
                     // service are skipped.
                     if(lsInfo._ls != null && lsInfo._ls.getServiceGuid().equals(ls.getServiceGuid())) {
                        lsInfo._isThresholdExceeded = true;
                        break;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Build report for products
    * @param reportGenerator
    * @param licenseServices
    * @param lsToThresholds
    * @param currentVcs
    * @param start
    * @param end
    * @return
    * @throws ReportGeneratorException
    */
   private List<EditionSummary> buildEditionSummaries(ReportGenerator reportGenerator,
         LicenseService[] licenseServices, Map<LicenseService, Map<EditionSnapshotCategory,Threshold>> lsToThresholds,
         List<String> currentVcs, Date start, Date end) throws ReportGeneratorException {
      // Combines three generator views for the same services and period: historic figures, current
      // figures, and the vCenters seen per edition. The historic map decides which rows exist. Its
      // keys are either edition categories, which become EditionSummary rows, or license key
      // categories, which are grouped under their edition and attached to that row afterwards.
      List<EditionSummary> editionSummaries = new LinkedList<EditionSummary>();
      if (licenseServices.length == 0) {
         return editionSummaries;
      }
      Map<SnapshotCategory, AggregationFigure> categoryToHistoricFigure =
            reportGenerator.calculateHistoricFiguresForEditions(licenseServices, start, end);
      Map<SnapshotCategory, AggregationFigure> categoryToCurrentFigure =
            reportGenerator.calculateCurrentFiguresForEditions(licenseServices);
      Map<EditionSnapshotCategory, Set<String>> categoryToLinkedVcs =
            reportGenerator.getMultiVcsForEditions(licenseServices, start, end);

      Map<EditionSnapshotCategory, Threshold> categoryToThreshold = null;
      // Thresholds are used only when exactly one service was queried, so even a map passed in for
      // a multi-service set leaves every row without a threshold.
      if(lsToThresholds != null && licenseServices.length == 1) {
         categoryToThreshold = lsToThresholds.get(licenseServices[0]);
      }
      Map<EditionSnapshotCategory, EditionSummary> editionCategoryToEditionSummary =
            new HashMap<EditionSnapshotCategory, EditionSummary>();
      Map<EditionSnapshotCategory, List<LicenseKeySummary>> editionCategoryToLicenseKeySummaryList =
            new HashMap<EditionSnapshotCategory, List<LicenseKeySummary>>();

      // A category present only in the current-figure map produces no row; the current figure is
      // looked up per historic key and may be null.
      for(SnapshotCategory category : categoryToHistoricFigure.keySet()) {
         AggregationFigure historicFigure = categoryToHistoricFigure.get(category);
         AggregationFigure currentFigure = categoryToCurrentFigure.get(category);
         if(category instanceof EditionSnapshotCategory) {
            EditionSnapshotCategory editionCategory = (EditionSnapshotCategory)category;
            EditionSummary editionSummary =
                  createEditionSummary(historicFigure, currentFigure, editionCategory);
            // An edition listed in the multi-vCenter map is marked as having multi-vCenter assets.
            // Usage on other vCenters is included when that edition's vCenter set contains any
            // vCenter not in currentVcs.
            if(categoryToLinkedVcs.containsKey(editionCategory)) {
               boolean isOtherVcIncluded =
                     checkOtherVcIncluded(categoryToLinkedVcs.get(editionCategory), currentVcs);
               editionSummary.setUsageOnOtherVCsIncluded(isOtherVcIncluded);
               editionSummary.setMultiVcAssets(true);
            }
            if(categoryToThreshold != null) {
               // A threshold applies only to rows whose cost unit is "vram" or "vm"; a row with
               // another cost unit can still carry a threshold object, but is marked not
               // applicable.
               editionSummary.setThresholdApplicable(
                     editionSummary.getCostUnit().equals("vram")
                     || editionSummary.getCostUnit().equals("vm"));
               Threshold vmodlThreshold = categoryToThreshold.get(editionCategory);
               if(vmodlThreshold != null) {
                  // The threshold from the license binding is copied field by field into the
                  // report's own Threshold type, which is what the result returns.
                  com.vmware.license.client.report.ds.Threshold threshold =
                        new com.vmware.license.client.report.ds.Threshold();
                  threshold.setEditionName(vmodlThreshold.getEdition());
                  threshold.setCostUnit(vmodlThreshold.getCostUnit());
                  threshold.setLimit(vmodlThreshold.getLimit());
                  editionSummary.setThreshold(threshold);
               }
            }
            else {
               editionSummary.setThresholdApplicable(false);
            }
            editionCategoryToEditionSummary.put(editionCategory, editionSummary);
         } else if (category instanceof LicenseKeySnapshotCategory) {
            LicenseKeySnapshotCategory licenseKeyCategory = (LicenseKeySnapshotCategory) category;
            // A new edition category is built from the key's edition name and cost unit. The list
            // lookup below groups keys of the same edition only if EditionSnapshotCategory
            // equality compares those two values.
            EditionSnapshotCategory editionCategory = new EditionSnapshotCategory(
                  licenseKeyCategory.getEditionName(), licenseKeyCategory.getCostUnit());
            LicenseKeySummary licenseKeySummary =
                  createLicenseKeySummary(historicFigure, currentFigure, licenseKeyCategory);
            List<LicenseKeySummary> licenseKeySummaryList =
                  editionCategoryToLicenseKeySummaryList.get(editionCategory);
            if (licenseKeySummaryList == null) {
               licenseKeySummaryList = new LinkedList<LicenseKeySummary>();
               editionCategoryToLicenseKeySummaryList.put(editionCategory, licenseKeySummaryList);
            }
            licenseKeySummaryList.add(licenseKeySummary);
         }
      }

      // Only editions that got an EditionSummary are emitted; key summaries grouped under an
      // edition with no edition row are not returned.
      for (EditionSnapshotCategory editionCategory : editionCategoryToEditionSummary.keySet()) {
         EditionSummary editionSummary = editionCategoryToEditionSummary.get(editionCategory);
         List<LicenseKeySummary> licenseKeySummaryList =
               editionCategoryToLicenseKeySummaryList.get(editionCategory);
         // Attaches the key summaries collected for this edition, in the order the historic map
         // produced them.
         editionSummary.setLicenseKeySummaries(licenseKeySummaryList.toArray(new LicenseKeySummary[0]));
         editionSummaries.add(editionSummary);
      }
      return editionSummaries;
   }

   /**
    * Build report for features
    * @param reportGenerator
    * @param licenseServices
    * @param licenseKey
    * @param editionName
    * @param costUnit
    * @param start
    * @param end
    * @return
    * @throws ReportGeneratorException
    */
   private List<AssetSummary> buildAssetSummaries(ReportGenerator reportGenerator,
         LicenseService[] licenseServices, String licenseKey, String editionName,
         String costUnit, Date start, Date end) throws ReportGeneratorException {
      // Every key of the historic asset map is cast to AssetSnapshotCategory, so the generator
      // must return only asset categories for this call.
      List<AssetSummary> assetSummaries = new LinkedList<AssetSummary>();
      if (licenseServices.length == 0) {
         return assetSummaries;
      }

      // The same key, edition and cost unit filters go to both calls so that their categories can
      // be matched one to one.
      Map<SnapshotCategory, AggregationFigure> categoryToHistoricFigure =
            reportGenerator.calculateHistoricFiguresForAssets(licenseServices, licenseKey,
                  editionName, costUnit, start, end);
      Map<SnapshotCategory, AggregationFigure> categoryToCurrentFigure =
            reportGenerator.calculateCurrentFiguresForAssets(licenseServices, licenseKey,
                  editionName, costUnit);

      for (SnapshotCategory category : categoryToHistoricFigure.keySet()) {
         AssetSnapshotCategory assetCategory = (AssetSnapshotCategory) category;
         AggregationFigure historicFigure =  categoryToHistoricFigure.get(assetCategory);
         AggregationFigure currentFigure =  categoryToCurrentFigure.get(assetCategory);
         // A missing current figure leaves the summary's current usage unset rather than zero.
         AssetSummary assetSummary = createAssetSummary(historicFigure, currentFigure, assetCategory);
         assetSummaries.add(assetSummary);
      }
      return assetSummaries;
   }

   /**
    * Capacity and aggregation types always come from the historic figure. The current fields are
    * set only when a current figure exists, and vRAM add-on keys get null usage in both places
    * because their usage is not reported.
    */
   private LicenseKeySummary createLicenseKeySummary(AggregationFigure historicFigure,
         AggregationFigure currentFigure, LicenseKeySnapshotCategory keyCategory) {
      LicenseKeySummary summary = new LicenseKeySummary();

      summary.setLicenseKey(keyCategory.getLicenseKey());
      summary.setCostUnit(keyCategory.getCostUnit());
      summary.setCostUnitNum(keyCategory.getCostUnitNum());

      // The int cast narrows the generator's figure before it is stored.
      summary.setAggregatedCapacity((int) historicFigure.getCalculatedCapacity());
      summary.setCapacityAggregationType(historicFigure.getCapacityAggregationType());
      summary.setUnlimitedAggregatedCapacity(historicFigure.isUnlimitedCapacity());
      // A soft-enforced key with cost unit "vram" and a cost unit number of 1 counts as a vRAM
      // add-on and gets null aggregated usage.
      if (!isVRAMAddonKey(keyCategory)) {
         summary.setAggregatedUsage((int) historicFigure.getCalculatedUsage());
      } else {
         summary.setAggregatedUsage(null);
      }
      summary.setUsageAggregationType(historicFigure.getUsageAggregationType());

      if (currentFigure != null) {
         if (!isVRAMAddonKey(keyCategory)) {
            summary.setCurrentUsage((int) currentFigure.getCalculatedUsage());
         } else {
            summary.setCurrentUsage(null);
         }
         summary.setCurrentCapacity((int) currentFigure.getCalculatedCapacity());
         summary.setUnlimitedCurrentCapacity(currentFigure.isUnlimitedCapacity());
      }

      return summary;
   }

   /**
    * Soft enforcement is taken from LicenseUtil for the edition name and cost unit. The aggregated
    * fields come from the historic figure, and the current fields are filled only when a current
    * figure exists.
    */
   private EditionSummary createEditionSummary(AggregationFigure historicFigure,
         AggregationFigure currentFigure, EditionSnapshotCategory editionCategory) {
      EditionSummary summary = new EditionSummary();

      summary.setEditionName(editionCategory.getEditionName());
      summary.setCostUnit(editionCategory.getCostUnit());
      summary.setSoftEnforced(LicenseUtil.isSoftEnforced(editionCategory.getEditionName(), editionCategory.getCostUnit()));

      summary.setAggregatedCapacity((int) historicFigure.getCalculatedCapacity());
      summary.setCapacityAggregationType(historicFigure.getCapacityAggregationType());
      summary.setAggregatedUsage((int) historicFigure.getCalculatedUsage());
      summary.setUsageAggregationType(historicFigure.getUsageAggregationType());
      summary.setUnlimitedAggregatedCapacity(historicFigure.isUnlimitedCapacity());

      if (currentFigure != null) {
         summary.setCurrentUsage((int) currentFigure.getCalculatedUsage());
         summary.setCurrentCapacity((int) currentFigure.getCalculatedCapacity());
         summary.setUnlimitedCurrentCapacity(currentFigure.isUnlimitedCapacity());
      }

      return summary;
   }

   /**
    * Asset rows carry usage only, with no capacity. The aggregated usage comes from the historic
    * figure, and the current usage is set only when a current figure is present.
    */
   private AssetSummary createAssetSummary(AggregationFigure historicFigure,
            AggregationFigure currentFigure, AssetSnapshotCategory assetCategory) {
      AssetSummary summary = new AssetSummary();

      summary.setAssetName(assetCategory.getAssetName());
      summary.setCostUnit(assetCategory.getCostUnit());

      summary.setAggregatedUsage((int)historicFigure.getCalculatedUsage());
      summary.setUsageAggregationType(historicFigure.getUsageAggregationType());

      if (currentFigure != null) {
         summary.setCurrentUsage((int)currentFigure.getCalculatedUsage());
      }

      return summary;
   }

   /**
    * Returns true as soon as one edition vCenter is absent from the queried set. Edition vCenters
    * {vc1, vc3} against the queried [vc1, vc2] give true because vc3 is missing; an empty edition
    * set gives false.
    */
   private boolean checkOtherVcIncluded(Set<String> editionsVcs, List<String> currentVcs) {
      for(String editionVcId : editionsVcs) {
         if(!currentVcs.contains(editionVcId)) {
            return true;
         }
      }
      return false;
   }

   /**
    * All three conditions must hold. A soft-enforced "vram" key with a cost unit number of 2 is
    * not an add-on and keeps its usage.
    */
   private boolean isVRAMAddonKey(LicenseKeySnapshotCategory category) {
      if (LicenseUtil.isSoftEnforced(category.getEditionName(), category.getCostUnit())
            && category.getCostUnit().equals("vram")
            && category.getCostUnitNum() == 1) {
         return true;
      }
      return false;
   }

   // Comparator used to sort the edition summaries.
   private static final Comparator<EditionSummary> PRODUCTS_COMPARATOR = new EditionSummaryComparator();

   /**
    * Maps the "All" selection to a null group id, which the provider takes to mean the whole
    * linked group; "vc-7" stays "vc-7", and a null vcId stays null.
    */
   private static String getGroupId(String vcId) {
      return ("All".equals(vcId)) ? null : vcId;
   }

}
