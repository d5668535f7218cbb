/*
 * Gives the base consolidator a merger for asset snapshots that keeps the first snapshot seen for
 * a category and timestamp and ignores later ones with the same timestamp.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.report.engine.snapshot.AssetSnapshotCategory;
import com.vmware.vim.binding.license.usage.AssetSnapshot;

/**
 * Merges snapshots per category and timestamp.
 * 
 *
 */
public class AssetSnapshotDataConsolidatorImpl 
      extends BaseSnapshotDataConsolidatorImpl<AssetSnapshotCategory, AssetSnapshot> {

   static class AssetSnapshotMergerImpl implements SnapshotMerger<AssetSnapshot> {

      @Override
      public AssetSnapshot createMergedSnapshot(AssetSnapshot snapshot) {
         // The incoming snapshot itself becomes the merged entry, not a copy.
         return snapshot;
      }

      @Override
      public void updateMergedSnapshot(AssetSnapshot mergedSnapshot, AssetSnapshot snapshot) {
         // do nothing
      }
   }
   
   public AssetSnapshotDataConsolidatorImpl() {
      super(new AssetSnapshotMergerImpl());
   }
}
