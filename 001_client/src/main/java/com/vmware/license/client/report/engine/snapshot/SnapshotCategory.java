package com.vmware.license.client.report.engine.snapshot;

/*
 * This class can be used to create a category. This category has editionName and
 * costUnit attribute which can be used in all the report formats.Apart from these attributes, 
 * if anything else is required from the category then it can inherit this class.
 */
public class SnapshotCategory {
   protected String _editionName;
   protected String _costUnit;

   public SnapshotCategory(String editionName, String costUnit) {
      _editionName = editionName;
      _costUnit = costUnit;
   }

   public String getEditionName(){
      return _editionName;
   }

   public String getCostUnit() {
      return _costUnit;
   }

   /**
    * Edition name and cost unit must both be non-null. Any subclass instance with the same two
    * values matches from this side.
    */
   @Override
   public boolean equals(Object obj) {
      if(!(obj instanceof SnapshotCategory))
         return false;
      SnapshotCategory other = (SnapshotCategory) obj;
      return this._editionName.equals(other._editionName) 
            && this._costUnit.equals(other._costUnit);
   }

   /**
    * Throws on a null edition name or cost unit, like equals().
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + _editionName.hashCode();
      result = prime * result + _costUnit.hashCode();
      return result;
   }

}
