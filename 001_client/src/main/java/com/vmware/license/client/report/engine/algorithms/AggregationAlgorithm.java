package com.vmware.license.client.report.engine.algorithms;

import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.SampleFigure;

/**
 * Aggregation algorithm. Calculates results through multiple steps using the
 * add/finish interface
 *
 */
public interface AggregationAlgorithm {

   /**
    *
    * Append the figures that have to be considered for aggregation
    *
    * @param newFigures New input data to be considered for aggregation
    *
    */
   public void add(SampleFigure[] newFigures);

   /**
    *
    * Finishes the process of adding figures, and calculates the aggregated figure
    *
    * @return Aggregated figure from all of the added figures
    *
    */
   public AggregationFigure finish();

}
