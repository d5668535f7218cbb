package com.vmware.license.client.report.engine.algorithms;

import com.vmware.license.client.report.engine.SampleFigure;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.List;

/**
 * Sample algorithm. Accepts the raw snapshot records, and calculates per
 * sample-interval figures
 */
public interface SampleAlgorithm {

   /**
    * Append the snapshot which is to be used to build a sample item
    *
    * @param snapshot New input data
    * @return Created {@link SampleFigure} is any. If no sample figure is
    *         produced then result is an array of size zero.
    */
   public SampleFigure[] add(Snapshot snapshot);

   /**
    * Batch form of add. It may return several figures when the batch spans several sample
    * intervals.
    */
   public SampleFigure[] add(List<? extends Snapshot> snapshots);

   /**
    * Finishes the process of collecting calculations, and creates a sample
    * figure
    *
    * @return Created {@link SampleFigure} if any. If no sample figure if
    *         produced then result is array of size zero.
    */
   public SampleFigure[] finish();
}
