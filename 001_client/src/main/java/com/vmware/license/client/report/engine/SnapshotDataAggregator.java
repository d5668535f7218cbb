/*
 * Declares add, calculate and reset operations over snapshot lists keyed by category C, but the
 * returned figures are keyed by the base SnapshotCategory rather than by C.
 */
package com.vmware.license.client.report.engine;

import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.List;
import java.util.Map;

public interface SnapshotDataAggregator <C extends SnapshotCategory, S extends Snapshot> {

   public void addSnapshotSeries(Map<C, List<S>> newSnapshots);

   public Map<SnapshotCategory, AggregationFigure> calculateAggregationFigures();

   public void reset();
}
