/*
 * Contract for a running numeric reduction that can be read and cleared.
 */
package com.vmware.license.client.report.engine.algorithms;

public interface NumericAggregationCalculator {

   public void add(double nextFigure);

   public double calculate();

   public void reset();

}
