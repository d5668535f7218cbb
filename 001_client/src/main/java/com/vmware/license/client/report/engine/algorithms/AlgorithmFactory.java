package com.vmware.license.client.report.engine.algorithms;

import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;

/**
 *
 * Factory for obtaining algorithm instances by snapshot category
 *
 *
 */
public interface AlgorithmFactory {

   /**
    *
    * @param snapshotCategory Snapshot category
    * @return Sample algorithm instance to be used for the snapshot category
    */
   public SampleAlgorithm createSampleAlgorithm(SnapshotCategory snapshotCategory);

   /**
    *
    * @param snapshotCategory Snapshot category
    * @return Aggregation algorithm instance to be used for the snapshot category
    */
   public AggregationAlgorithm createAggregationAlgorithm(SnapshotCategory snapshotCategory);

}
