/*
 * Declares a category-generic contract: addSnapshotSeries takes snapshot lists keyed by category,
 * calculateAggregationFigures returns one AggregationFigure per category, and reset takes no
 * arguments.
 */
package com.vmware.license.client.report.engine;

import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.List;
import java.util.Map;

public interface AggregationCalculator <C extends SnapshotCategory, S extends Snapshot> {

   public void addSnapshotSeries(Map<C, List<S>> newSnapshots);

   public Map<C, AggregationFigure> calculateAggregationFigures();

   public void reset();
}
