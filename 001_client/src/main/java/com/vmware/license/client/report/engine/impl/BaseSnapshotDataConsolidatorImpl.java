/*
 * Merges per-category snapshot series from several sources into one series per category, holding
 * one merged snapshot per category and timestamp, in ascending time order. A merger supplied by
 * the subclass decides how the first snapshot for a timestamp becomes the merged snapshot and how
 * later snapshots with that timestamp are folded into it.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.report.engine.SnapshotDataConsolidator;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Snapshot consolidator implementation.
 * 
 *
 * @param <C>
 * @param <S>
 */
public abstract class BaseSnapshotDataConsolidatorImpl<C extends SnapshotCategory, S extends Snapshot> 
   implements SnapshotDataConsolidator<C,S> {

   private SnapshotMerger<S> _snapshotMerger;

   /**
    * @param snapshotMerger Snapshot merger accepts two snapshots and aggregates them into one
    */
   public BaseSnapshotDataConsolidatorImpl(SnapshotMerger<S> snapshotMerger) {
      _snapshotMerger = snapshotMerger;
   }

   @Override
   public Map<C, List<S>> mergeSnapshots(Collection<Map<C, List<S>>> multiVcSnapshots) {
      // With exactly one source, its map is returned as it is, neither merged nor sorted, so
      // repeated timestamps stay and the order is whatever the source had.
      if (multiVcSnapshots.size() == 1) {
         return multiVcSnapshots.iterator().next();
      }
      Map<C, Map<Date, S>> snapshotCategoryToMergedSnapshotByTimestamp = new HashMap<C, Map<Date,S>>();
      // An empty collection skips these loops and gives an empty map.
      for (Map<C, List<S>> vcSnapshots : multiVcSnapshots) {
         for (C snapshotCategory : vcSnapshots.keySet()) {
            Map<Date, S> timestampToMergedSnapshot = snapshotCategoryToMergedSnapshotByTimestamp.get(
                  snapshotCategory);
            if (timestampToMergedSnapshot == null) {
               timestampToMergedSnapshot = new HashMap<Date, S>();
               snapshotCategoryToMergedSnapshotByTimestamp.put(snapshotCategory, timestampToMergedSnapshot);
            }
            for (S snapshot : vcSnapshots.get(snapshotCategory)) {
               // Snapshots are keyed by a Date built from their millisecond timestamp, so
               // snapshots from different sources with equal milliseconds fall on the same merged
               // entry.
               Date snapshotDate = new Date(snapshot.getTimestamp());
               S mergedSnapshot = timestampToMergedSnapshot.get(snapshotDate);
               if (mergedSnapshot == null) {
                  mergedSnapshot = _snapshotMerger.createMergedSnapshot(snapshot);
                  timestampToMergedSnapshot.put(snapshotDate, mergedSnapshot);
               } else {
                  _snapshotMerger.updateMergedSnapshot(mergedSnapshot, snapshot);
               }
            }
         }
      }
      Map<C, List<S>> result = new HashMap<C, List<S>>();
      for (C snapshotCategory : snapshotCategoryToMergedSnapshotByTimestamp.keySet()) {
         LinkedList<S> snapshots = new LinkedList<S>();
         Map<Date, S> timestampToMergedSnapshot = snapshotCategoryToMergedSnapshotByTimestamp.get(snapshotCategory);
         // A HashMap keeps no order, so its keys are sorted through a TreeSet to build each
         // category's list in ascending time; merged keys 30, 10 and 20 give the list for 10, 20
         // and then 30.
         TreeSet<Date> sortedKeys = new TreeSet<Date>(timestampToMergedSnapshot.keySet());
         for (Date key : sortedKeys) {
            snapshots.add(timestampToMergedSnapshot.get(key));
         }
         result.put(snapshotCategory, snapshots);
      }
      return result;
   }

   interface SnapshotMerger<S extends Snapshot> {

      S createMergedSnapshot(S snapshot);

      void updateMergedSnapshot(S mergedSnapshot, S snapshot);

   }

}
