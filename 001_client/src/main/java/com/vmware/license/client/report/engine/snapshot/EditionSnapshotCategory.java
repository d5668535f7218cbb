package com.vmware.license.client.report.engine.snapshot;

import com.vmware.vim.binding.license.usage.EditionSnapshot;

/**
 * This class represents a category that contains a list of snapshots for
 * Editions related to the specific edition name and costUnit.
 */
public class EditionSnapshotCategory extends SnapshotCategory {

   public EditionSnapshotCategory(EditionSnapshot snapshot) {
      this(snapshot.getEditionName(), snapshot.getCostUnit());
   }

   public EditionSnapshotCategory(String editionName, String costUnit) {
      super(editionName, costUnit);
   }

   /**
    * Only another EditionSnapshotCategory can match; beyond that, edition name and cost unit
    * decide.
    */
   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof EditionSnapshotCategory)) {
         return false;
      }
      return super.equals(obj);
   }

   /**
    * Kept identical to the superclass hash, since equals() adds no fields.
    */
   @Override
   public int hashCode() {
      return super.hashCode();
   }
}
