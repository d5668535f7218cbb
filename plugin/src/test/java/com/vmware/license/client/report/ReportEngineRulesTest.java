/*
 * Drives the report engine directly, without a host, for sampling, aggregation and period
 * chunking, and through a HostProgram query for the multi-VC edition flags. The sampling
 * algorithm's output for one edition category feeds its aggregation algorithm, and the
 * aggregation's finish() gives the figure.
 */
package com.vmware.license.client.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.report.ds.EditionReportResult;
import com.vmware.license.client.report.ds.EditionSummary;
import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.AggregationType;
import com.vmware.license.client.report.engine.algorithms.AggregationAlgorithm;
import com.vmware.license.client.report.engine.algorithms.SampleAlgorithm;
import com.vmware.license.client.report.engine.algorithms.impl.AlgorithmFactoryImpl;
import com.vmware.license.client.report.engine.snapshot.EditionSnapshotCategory;
import com.vmware.license.client.util.DateUtil;
import com.vmware.vim.binding.license.usage.EditionSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

/**
 * The report engine's rules: daily sampling, the aggregation of the samples, period chunking, the
 * editions with assets on several VCs.
 */
class ReportEngineRulesTest {

   /**
    * Durations in milliseconds, matching the Date and snapshot timestamps.
    */
   private static final long HOUR = 3600000L;
   private static final long DAY = 24 * HOUR;

   private static EditionSnapshot snapshot(long timestamp, int usage, int capacity) {
      EditionSnapshot snapshot = new EditionSnapshot();
      snapshot.setTimestamp(timestamp);
      snapshot.setUsage(usage);
      snapshot.setCapacity(capacity);
      return snapshot;
   }

   @Test
   void usageIsTheAverageOfDailyMaximaAndCapacityTheLastSample() {
      AlgorithmFactoryImpl factory = new AlgorithmFactoryImpl();
      EditionSnapshotCategory category = new EditionSnapshotCategory("esx.enterprisePlus.cpuPackage", "cpuPackage");
      // Both algorithms come from the same factory and category; the sampler's outputs are handed
      // to the aggregator.
      SampleAlgorithm sampling = factory.createSampleAlgorithm(category);
      AggregationAlgorithm aggregation = factory.createAggregationAlgorithm(category);

      // Day one samples 2 and 6 (maximum 6), day two samples 4 (maximum 4), day four samples 1.
      List<EditionSnapshot> snapshots = new ArrayList<EditionSnapshot>();
      snapshots.add(snapshot(HOUR, 2, 10));
      snapshots.add(snapshot(20 * HOUR, 6, 10));
      snapshots.add(snapshot(DAY + HOUR, 4, 12));
      // Every sampling.add result and the sampling.finish result are passed on; the expected
      // figure counts all three days.
      aggregation.add(sampling.add(snapshots));
      aggregation.add(sampling.add(snapshot(3 * DAY, 1, 8)));
      aggregation.add(sampling.finish());

      AggregationFigure figure = aggregation.finish();
      assertEquals(AggregationType.AVG_DAYMAX, figure.getUsageAggregationType());
      // The average of daily maxima is (6 + 4 + 1) / 3 ≈ 3.667; day three has no sample and is not
      // counted as zero.
      assertEquals((6 + 4 + 1) / 3.0, figure.getCalculatedUsage());
      // Capacity is that of the last sample (8 at 3 * DAY), not the maximum of 12.
      assertEquals(8.0, figure.getCalculatedCapacity());
      // An aggregation that received nothing finishes with null.
      assertEquals(null, factory.createAggregationAlgorithm(category).finish());
   }

   @Test
   void aPeriodIsChunkedIntoConsecutiveIntervalsTheLastShorter() {
      // 25 days in 10-day chunks give [0, 10], [10, 20] and [20, 25], each starting where the
      // previous one ends, with the last one shorter.
      List<DateUtil.Period> chunks = DateUtil.chunkPeriod(new Date(0), new Date(25 * DAY), 10 * DAY);
      assertEquals(3, chunks.size());
      assertEquals(new Date(10 * DAY), chunks.get(0).end);
      assertEquals(new Date(10 * DAY), chunks.get(1).start);
      assertEquals(new Date(25 * DAY), chunks.get(2).end);
      // An empty period gives no chunks.
      assertEquals(0, DateUtil.chunkPeriod(new Date(DAY), new Date(DAY), 10 * DAY).size());
   }

   @Test
   void anEditionHasMultiVcAssetsOnlyWhenItsAssetsLieOnTwoOrMoreVcs() throws Exception {
      try (HostProgram host = new HostProgram("administrator")) {
         EditionReportResult result = (EditionReportResult) host.query(Arrays.asList("LicenseReport",
               "editionSummaries=com.vmware.license.client.report.ds.ReportInput{\"vcId\":"
                     + "\"11111111-aaaa-4bbb-8ccc-000000000001\",\"periodStart\":\"2026-12-01\","
                     + "\"periodEnd\":\"2026-12-03\"}", "--uri", "urn:vise:LicenseReport:LicenseReport"))
               .items[0].properties[0].value;
         // toMap throws if two summaries share an edition name.
         Map<String, EditionSummary> editions = Arrays.stream(result.getEditionSummaries())
               .collect(Collectors.toMap(EditionSummary::getEditionName, edition -> edition));
         // The esx and vc editions have assets on several VCs, while the vsan edition's assets lie
         // on one.
         assertTrue(editions.get("esx.enterprisePlus.cpuPackage").isMultiVcAssets());
         assertTrue(editions.get("esx.enterprisePlus.cpuPackage").isUsageOnOtherVCsIncluded());
         assertTrue(editions.get("vc.standard.server").isMultiVcAssets());
         assertFalse(editions.get("vsan.advanced.cpuPackage").isMultiVcAssets());
      }
   }
}
