package com.vmware.license.client.cis.myvmwaresync.ds;

import java.util.Calendar;

/**
 * Data class for sync information
 */
public class MyVMwareSyncInfo {

   /**
    * Calendar is mutable and stored by reference. Changes made by the caller after setSyncTime
    * show up here.
    */
   private Calendar _syncTime;
   /**
    * The three counts start at 0 and are not checked. Nothing here keeps them non-negative or
    * consistent with each other.
    */
   private int _updatedKeysCount;
   private int _addedKeysCount;
   private int _removedKeysCount;
   /**
    * Starts null until setMyVMwareSyncContext is called.
    */
   private MyVMwareSyncContext _myVMwareSyncContext;

   /**
    * Gets the sync time.
    *
    * @return The sync time.
    */
   public Calendar getSyncTime() {
      return _syncTime;
   }

   /**
    * Sets the sync time.
    *
    * @param syncTime The sync time.
    */
   public void setSyncTime(Calendar syncTime) {
      _syncTime = syncTime;
   }

   /**
    * Gets the number of updated keys.
    *
    * @return The number of updated keys.
    */
   public int getUpdatedKeysCount() {
      return _updatedKeysCount;
   }

   /**
    * Sets the number of updated keys.
    *
    * @param updatedKeysCount The number of updated keys.
    */
   public void setUpdatedKeysCount(int updatedKeysCount) {
      _updatedKeysCount = updatedKeysCount;
   }

   /**
    * Gets the number of added keys.
    *
    * @return The number of added keys.
    */
   public int getAddedKeysCount() {
      return _addedKeysCount;
   }

   /**
    * Sets the number of added keys.
    *
    * @param addedKeysCount The number of added keys.
    */
   public void setAddedKeysCount(int addedKeysCount) {
      _addedKeysCount = addedKeysCount;
   }

   /**
    * Gets the number of removed keys.
    *
    * @return The number of removed keys.
    */
   public int getRemovedKeysCount() {
      return _removedKeysCount;
   }

   /**
    * Sets the number of removed keys.
    *
    * @param removedKeysCount The number of removed keys.
    */
   public void setRemovedKeysCount(int removedKeysCount) {
      _removedKeysCount = removedKeysCount;
   }

   /**
    * Gets the context of the data provided by MyVMware
    * @return the context of the data provided by MyVMware
    */
   public MyVMwareSyncContext getMyVMwareSyncContext() {
      return _myVMwareSyncContext;
   }

   /**
    * Sets the context of the data provided by MyVMware
    * @param myVMwareSyncContext the context of the data provided by MyVMware
    */
   public void setMyVMwareSyncContext(MyVMwareSyncContext myVMwareSyncContext) {
      this._myVMwareSyncContext = myVMwareSyncContext;
   }
}
