/*
 * Computes license-usage report figures for editions and assets across one or more license
 * services, and collects per-edition vCenter sets and thresholds. The figure methods each build a
 * retriever, consolidator and aggregator for their snapshot kind and pass them to a shared
 * pipeline. Historic figures split the date range into chunks, fetch and merge snapshots per
 * chunk, and feed every merged series into one aggregator that computes figures once at the end.
 * Current figures do a single fetch, and the per-service variant reuses one aggregator, resetting
 * it for each service. The remaining two methods start an asynchronous query per service, then
 * wait up to 180 seconds on each result, and turn any failure into a ReportGeneratorException
 * naming the service.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.engine.AggregationCalculator;
import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.ReportGenerator;
import com.vmware.license.client.report.engine.ReportGeneratorException;
import com.vmware.license.client.report.engine.SnapshotDataAggregator;
import com.vmware.license.client.report.engine.SnapshotDataConsolidator;
import com.vmware.license.client.report.engine.SnapshotDataRetrievalException;
import com.vmware.license.client.report.engine.SnapshotDataRetriever;
import com.vmware.license.client.report.engine.algorithms.AlgorithmFactory;
import com.vmware.license.client.report.engine.snapshot.AssetSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.EditionSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.LicenseKeySnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.license.client.util.ComputationFeature;
import com.vmware.license.client.util.ComputationService;
import com.vmware.license.client.util.DateUtil;
import com.vmware.vim.binding.license.threshold.Threshold;
import com.vmware.vim.binding.license.usage.AssetSnapshot;
import com.vmware.vim.binding.license.usage.EditionSnapshot;
import com.vmware.vim.binding.license.usage.EditionVcGroup;
import com.vmware.vim.binding.license.usage.LicenseKeySnapshot;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportGeneratorImpl implements ReportGenerator {

   private static Log LOGGER = LogFactory.getLog(ReportGeneratorImpl.class);

   private AlgorithmFactory _algorithmFactory;
   /**
    * Length of each sub-period that DateUtil.chunkPeriod cuts a historic range into; only the
    * historic pipeline reads it.
    */
   private long _interval;

   /**
    * The factory is only handed to history calculators and the interval only to chunking, so
    * current-figure methods do not use either.
    */
   public ReportGeneratorImpl(AlgorithmFactory algorithmFactory, long interval) {
      _algorithmFactory = algorithmFactory;
      _interval = interval;
   }

   @Override
   public Map<SnapshotCategory, AggregationFigure> calculateHistoricFiguresForEditions(LicenseService[] licenseServices, Date start, Date end) throws ReportGeneratorException {

      if (LOGGER.isTraceEnabled()) {
         LOGGER.trace("Calculating editions' historic figures.");
      }

      SnapshotDataRetriever<EditionSnapshotCategory, EditionSnapshot> retriever = new EditionSnapshotDataRetrieverImpl();
      SnapshotDataConsolidator<EditionSnapshotCategory, EditionSnapshot> consolidator = new EditionSnapshotDataConsolidatorImpl();
      // The historic edition aggregator uses history calculators, built from the shared algorithm
      // factory, for both editions and license keys.
      SnapshotDataAggregator<EditionSnapshotCategory, EditionSnapshot> aggregator = createHistoricEditionAggregator();
      return calculateHistoricAggregationFigures(licenseServices, start, end, retriever, consolidator, aggregator);
   }

   @Override
   public Map<SnapshotCategory, AggregationFigure> calculateCurrentFiguresForEditions(LicenseService[] licenseServices) throws ReportGeneratorException {

      if (LOGGER.isTraceEnabled()) {
         LOGGER.trace("Calculating editions' current figures.");
      }

      SnapshotDataRetriever<EditionSnapshotCategory, EditionSnapshot> retriever = new EditionSnapshotDataRetrieverImpl();
      SnapshotDataConsolidator<EditionSnapshotCategory, EditionSnapshot> consolidator = new EditionSnapshotDataConsolidatorImpl();
      SnapshotDataAggregator<EditionSnapshotCategory, EditionSnapshot> aggregator = createCurrentEditionAggregator();
      return calculateCurrentAggregationFigures(licenseServices, retriever, consolidator, aggregator);
   }

   @Override
   public Map<LicenseService, Map<SnapshotCategory, AggregationFigure>> calculateCurrentFiguresForEditionsPerLs(LicenseService[] licenseServices) throws ReportGeneratorException{

      if (LOGGER.isTraceEnabled()) {
         LOGGER.trace("Calculating editions' current figures per license service.");
      }

      SnapshotDataRetriever<EditionSnapshotCategory, EditionSnapshot> retriever = new EditionSnapshotDataRetrieverImpl();
      // Unlike createCurrentEditionAggregator, this builds the edition aggregator from a single
      // edition calculator, with no license-key calculator.
      AggregationCalculator<EditionSnapshotCategory, EditionSnapshot> calculator = new CurrentAggregationCalculatorImpl<EditionSnapshotCategory, EditionSnapshot>();
      SnapshotDataAggregator<EditionSnapshotCategory, EditionSnapshot> aggregator = new EditionSnapshotDataAggregatorImpl(calculator);
      return calculateCurrentAggregationFiguresPerLs(licenseServices, retriever, aggregator);
   }

   @Override
   public Map<SnapshotCategory, AggregationFigure> calculateHistoricFiguresForAssets(
           LicenseService[] licenseServices, String licenseKey, String editionName, String costUnit, Date start,
           Date end) throws ReportGeneratorException {

      if (LOGGER.isTraceEnabled()) {
         LOGGER.trace("Calculating assets' historic figures.");
      }

      // The key, edition name and cost unit are passed only to the retriever; consolidation and
      // aggregation receive no such parameters.
      SnapshotDataRetriever<AssetSnapshotCategory, AssetSnapshot> retriever = new AssetSnapshotDataRetrieverImpl(licenseKey, editionName, costUnit);
      SnapshotDataConsolidator<AssetSnapshotCategory, AssetSnapshot> consolidator = new AssetSnapshotDataConsolidatorImpl();
      SnapshotDataAggregator<AssetSnapshotCategory, AssetSnapshot> aggregator = createHistoricAssetSnapshotAggregator();
      return calculateHistoricAggregationFigures(licenseServices, start, end, retriever, consolidator, aggregator);
   }

   @Override
   public Map<SnapshotCategory, AggregationFigure> calculateCurrentFiguresForAssets(LicenseService[] licenseServices, String licenseKey, String editionName, String costUnit) throws ReportGeneratorException {

      if (LOGGER.isTraceEnabled()) {
         LOGGER.trace("Calculating assets' current figures.");
      }

      SnapshotDataRetriever<AssetSnapshotCategory, AssetSnapshot> retriever = new AssetSnapshotDataRetrieverImpl(licenseKey, editionName, costUnit);
      SnapshotDataConsolidator<AssetSnapshotCategory, AssetSnapshot> consolidator = new AssetSnapshotDataConsolidatorImpl();
      SnapshotDataAggregator<AssetSnapshotCategory, AssetSnapshot> aggregator = createCurrentAssetSnapshotAggregator();
      return calculateCurrentAggregationFigures(licenseServices, retriever, consolidator, aggregator);
   }

   @Override
   public Map<EditionSnapshotCategory, Set<String>> getMultiVcsForEditions(LicenseService[] licenseServices, Date start, Date end) throws ReportGeneratorException {
      ComputationService<EditionVcGroup[], String> computationService = new
            ComputationService<EditionVcGroup[], String>();
      // Every query is issued, with its future passed in to receive the result, before any result
      // is read; each future's context is the service GUID, used later in error messages and
      // exceptions.
      for (LicenseService licenseService : licenseServices) {
         ComputationFeature<EditionVcGroup[], String> future = computationService.create(licenseService.getServiceGuid());
         licenseService.getLicenseUsageManager().queryEditionVcGroups(DateUtil.createUTCCalendar(start), DateUtil.createUTCCalendar(end), future);
      }

      // Groups with an equal edition name and cost unit from different services share one set, so
      // their VC ids are unioned. For example, service A giving {vc1, vc2} and service B giving
      // {vc2, vc3} for the same category yields {vc1, vc2, vc3}.
      Map<EditionSnapshotCategory, Set<String>> categoryToVcs = new HashMap<EditionSnapshotCategory, Set<String>>();
      while (computationService.hasNext()) {
         ComputationFeature<EditionVcGroup[], String> future =
               computationService.next();

         try {
            // Waits up to 180000 ms (three minutes) for each service in turn; a null array from a
            // service adds nothing to the result.
            EditionVcGroup[] editionVcGroups = future.get(180000, TimeUnit.MILLISECONDS);
            if (editionVcGroups != null) {
               for (EditionVcGroup editionVcGroup : editionVcGroups) {
                  EditionSnapshotCategory category =
                        new EditionSnapshotCategory(editionVcGroup.getEditionName(), editionVcGroup.getCostUnit());
                  String[] vcIds = editionVcGroup.getVcIds();

                  // Creates the set lazily on first sight of a category, so categories that appear
                  // in several groups or services accumulate into the same set.
                  Set<String> mergedVcIds = categoryToVcs.get(category);
                  if (mergedVcIds == null) {
                     mergedVcIds = new HashSet<String>();
                     categoryToVcs.put(category, mergedVcIds);
                  }
                  mergedVcIds.addAll(Arrays.asList(vcIds));
               }
            }
         } catch (ExecutionException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error(String.format("Error retrieving scope vc ids for license service '%1$s': ", future.getContext()), e);
            }
            // Unwraps the ExecutionException so the thrown exception carries the service's own
            // error; the wrapper itself is kept only when it has no cause.
            Throwable t = e;
            if (e.getCause() != null) {
               t = e.getCause();
            }
            // The first failing service ends the whole call; VC ids already merged from other
            // services are not returned.
            throw new ReportGeneratorException(future.getContext(), t);
         } catch (InterruptedException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error(String.format("Error retrieving scope vc ids for license service '%1$s': ", future.getContext()), e);
            }
            throw new ReportGeneratorException(future.getContext(), e);
         } catch (TimeoutException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error(String.format("Error retrieving scope vc ids for license service '%1$s': ", future.getContext()), e);
            }
            throw new ReportGeneratorException(future.getContext(), e);
         }
      }
      return categoryToVcs;
   }

   @Override
   public Map<LicenseService, Map<EditionSnapshotCategory, Threshold>> getThresholdsForEditionsPerLs(LicenseService[] licenseServices) throws ReportGeneratorException {
      // Here the future's context is the LicenseService object itself, because results are keyed
      // by service rather than by GUID.
      ComputationService<Threshold[], LicenseService> computationService = new
            ComputationService<Threshold[], LicenseService>();
      for (LicenseService licenseService : licenseServices) {
         ComputationFeature<Threshold[], LicenseService> future = computationService.create(licenseService);
         licenseService.getLicenseThresholdManager().queryThresholds(future);
      }

      Map<LicenseService, Map<EditionSnapshotCategory, Threshold>> result = new HashMap<LicenseService, Map<EditionSnapshotCategory, Threshold>>();
      while (computationService.hasNext()) {
         ComputationFeature<Threshold[], LicenseService> future =
               computationService.next();

         // The GUID is read before waiting so that every catch branch can name the service.
         String serviceId =  future.getContext().getServiceGuid();
         try {
            Threshold[] thresholds = future.get(180000, TimeUnit.MILLISECONDS);
            // Every successful service gets a map, empty when it returned no thresholds; if one
            // service lists two thresholds for the same edition and cost unit, the later one
            // replaces the earlier.
            Map<EditionSnapshotCategory, Threshold> categoryToThreshold = new HashMap<EditionSnapshotCategory, Threshold>();
            if (thresholds != null) {
               for(Threshold threshold : thresholds) {
                  EditionSnapshotCategory category = new EditionSnapshotCategory(threshold.getEdition(), threshold.getCostUnit());
                  categoryToThreshold.put(category, threshold);
               }
            }
            result.put(future.getContext(), categoryToThreshold);
         } catch (InterruptedException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error(String.format("Error retrieving thresholds for license service '%1$s': ", serviceId), e);
            }
            throw new ReportGeneratorException(serviceId, e);
         } catch (ExecutionException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error(String.format("Error retrieving thresholds for license service '%1$s': ", serviceId), e);
            }
            Throwable t = e;
            if (e.getCause() != null) {
               t = e.getCause();
            }
            // As with VC groups, the cause is preferred over the ExecutionException wrapper so
            // callers see the service's original error.
            throw new ReportGeneratorException(serviceId, t);
         } catch (TimeoutException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error(String.format("Error retrieving thresholds for license service '%1$s': ", serviceId), e);
            }
            throw new ReportGeneratorException(serviceId, e);
         }
      }

      return result;
   }

   private <C extends SnapshotCategory, S extends Snapshot> Map<SnapshotCategory, AggregationFigure> calculateHistoricAggregationFigures(
         LicenseService[] licenseServices, Date start, Date end,
         SnapshotDataRetriever<C, S> retriever,
         SnapshotDataConsolidator<C, S> consolidator,
         SnapshotDataAggregator<C, S> aggregator) throws ReportGeneratorException {

      // Each chunk is retrieved, merged and added separately, all into the same aggregator. For
      // example, a range spanning three intervals gives three rounds of retrieval and merging
      // before the single final calculation.
      List<DateUtil.Period> period = DateUtil.chunkPeriod(start, end, _interval);
      for (DateUtil.Period usagePeriod : period) {
         Date periodStart = usagePeriod.start;
         Date periodEnd = usagePeriod.end;

         Collection<Map<C, List<S>>> linkedVcSnapshots;
         try {
             Map<LicenseService, Map<C, List<S>>> lsToSnapshots = retriever.getSnapshots(licenseServices, periodStart, periodEnd);
             // Only the per-service snapshot maps go on; which service each came from is dropped
             // before consolidation.
             linkedVcSnapshots = lsToSnapshots.values();
         } catch (SnapshotDataRetrievalException e) {
             if (LOGGER.isErrorEnabled()) {
                LOGGER.error(String.format("Error retrieving snapshot data for license service '%1$s' for period '%2$s' - '%3$s': ", e.getServiceId(), DateUtil.formatISODate(periodStart), DateUtil.formatISODate(periodEnd)), e);
             }
             // The log line keeps the full retrieval exception, but the thrown exception carries
             // only its cause, together with the failing service's id.
             throw new ReportGeneratorException(e.getServiceId(), e.getCause());
         }


         // Merges the per-service maps into one list of snapshots per category, so the aggregator
         // sees combined data rather than one series per service.
         Map<C, List<S>> snapshotCategoryToMergedSnapshots = consolidator.mergeSnapshots(linkedVcSnapshots);

         aggregator.addSnapshotSeries(snapshotCategoryToMergedSnapshots);
      }
      // Figures are computed once, after all chunks have been added, because the aggregator
      // accumulates series across the loop.
      return aggregator.calculateAggregationFigures();
   }

   private <C extends SnapshotCategory, S extends Snapshot> Map<SnapshotCategory, AggregationFigure> calculateCurrentAggregationFigures(
           LicenseService[] licenseServices,
           SnapshotDataRetriever<C, S> retriever,
           SnapshotDataConsolidator<C, S> consolidator,
           SnapshotDataAggregator<C, S> aggregator) throws ReportGeneratorException {

      Collection<Map<C, List<S>>> linkedVcSnapshots;
      try {
          Map<LicenseService, Map<C, List<S>>> lsToSnapshots = retriever.getCurrentSnapshots(licenseServices);
          linkedVcSnapshots = lsToSnapshots.values();
      } catch (SnapshotDataRetrievalException e) {
          if (LOGGER.isErrorEnabled()) {
             LOGGER.error(String.format("Error retrieving snapshot data for license service '%1$s': ", e.getServiceId()), e);
          }
          throw new ReportGeneratorException(e.getServiceId(), e.getCause());
      }

      // Same merge as the historic path, but over a single current fetch instead of one fetch per
      // chunk.
      Map<C, List<S>> snapshotCategoryToMergedSnapshots = consolidator.mergeSnapshots(linkedVcSnapshots);
      aggregator.addSnapshotSeries(snapshotCategoryToMergedSnapshots);

      return aggregator.calculateAggregationFigures();
   }

   private <C extends SnapshotCategory, S extends Snapshot> Map<LicenseService, Map<SnapshotCategory, AggregationFigure>> calculateCurrentAggregationFiguresPerLs(
           LicenseService[] licenseServices,
           SnapshotDataRetriever<C, S> retriever,
           SnapshotDataAggregator<C, S> aggregator) throws ReportGeneratorException{

      Map<LicenseService, Map<C, List<S>>> lsToSnapshots;
      try {
         lsToSnapshots = retriever.getCurrentSnapshots(licenseServices);
      } catch (SnapshotDataRetrievalException e) {
         if (LOGGER.isErrorEnabled()) {
            LOGGER.error(String.format("Error retrieving snapshot data for license service '%1$s': ", e.getServiceId()), e);
         }
         throw new ReportGeneratorException(e.getServiceId(), e.getCause());
      }

      // No consolidation happens here; each service's snapshots are aggregated on their own and
      // stored under that service.
      Map<LicenseService, Map<SnapshotCategory, AggregationFigure>> result = new HashMap<LicenseService, Map<SnapshotCategory, AggregationFigure>>();
      for (LicenseService ls : lsToSnapshots.keySet()) {
         // The aggregator is shared across iterations, so it is reset before each service to keep
         // one service's series out of the next service's figures.
         aggregator.reset();
         aggregator.addSnapshotSeries(lsToSnapshots.get(ls));
         result.put(ls, aggregator.calculateAggregationFigures());
      }

      return result;
   }

   /**
    * Both calculators are current calculators: one for editions and one for license keys, combined
    * in a single edition aggregator.
    */
   private SnapshotDataAggregator<EditionSnapshotCategory, EditionSnapshot> createCurrentEditionAggregator() {
      AggregationCalculator<EditionSnapshotCategory, EditionSnapshot> editionCalculator = new CurrentAggregationCalculatorImpl<EditionSnapshotCategory, EditionSnapshot>();
      AggregationCalculator<LicenseKeySnapshotCategory, LicenseKeySnapshot> licenseKeyCalculator = new CurrentAggregationCalculatorImpl<LicenseKeySnapshotCategory, LicenseKeySnapshot>();
      return new EditionSnapshotDataAggregatorImpl(
              editionCalculator, licenseKeyCalculator);
   }

   /**
    * Historic counterpart of createCurrentEditionAggregator; both calculators draw on
    * _algorithmFactory.
    */
   private SnapshotDataAggregator<EditionSnapshotCategory, EditionSnapshot> createHistoricEditionAggregator() {
      AggregationCalculator<EditionSnapshotCategory, EditionSnapshot> editionCalculator = new HistoryAggregationCalculatorImpl<EditionSnapshotCategory, EditionSnapshot>(
              _algorithmFactory);
      AggregationCalculator<LicenseKeySnapshotCategory, LicenseKeySnapshot> licenseKeyCalculator = new HistoryAggregationCalculatorImpl<LicenseKeySnapshotCategory, LicenseKeySnapshot>(
              _algorithmFactory);
      return new EditionSnapshotDataAggregatorImpl(
              editionCalculator, licenseKeyCalculator);
   }

   /**
    * Asset aggregators take only one calculator, an asset calculator, with no license-key
    * calculator.
    */
   private SnapshotDataAggregator<AssetSnapshotCategory, AssetSnapshot> createCurrentAssetSnapshotAggregator() {
      AggregationCalculator<AssetSnapshotCategory, AssetSnapshot> assetCalculator = new CurrentAggregationCalculatorImpl<AssetSnapshotCategory, AssetSnapshot>();
      return new AssetSnapshotDataAggregatorImpl(
              assetCalculator);
   }

   /**
    * Same shape as the current asset aggregator, but with a history calculator built from
    * _algorithmFactory.
    */
   private SnapshotDataAggregator<AssetSnapshotCategory, AssetSnapshot> createHistoricAssetSnapshotAggregator() {
      AggregationCalculator<AssetSnapshotCategory, AssetSnapshot> assetCalculator = new HistoryAggregationCalculatorImpl<AssetSnapshotCategory, AssetSnapshot>(
              _algorithmFactory);
      return new AssetSnapshotDataAggregatorImpl(
              assetCalculator);
   }
}
