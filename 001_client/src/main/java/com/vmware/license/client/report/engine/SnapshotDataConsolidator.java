/*
 * Declares one operation that combines several category-to-snapshot-list maps into a single map
 * with the same key and snapshot types.
 */
package com.vmware.license.client.report.engine;

import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface SnapshotDataConsolidator <C extends SnapshotCategory, S extends Snapshot> {

   public Map<C, List<S>> mergeSnapshots(Collection<Map<C, List<S>>> snapshotMaps);
}
