package com.vmware.license.client.cis.myvmwaresync.ds;

import java.util.Date;

/**
 * Data structure for a MyVMware compatible serial key and the information about it
 */
public class MyVMwareSerialKeyInfo {

   /**
    * Stored as given and never parsed or compared here.
    */
   private String _version;
   /**
    * The serial key is held as raw bytes by reference. Changing the array after setData or getData
    * alters this object.
    */
   private byte[] _data;
   /**
    * Defaults to false when never set, so missing support data reads as no active support.
    */
   private boolean _hasActiveSupport;
   /**
    * Date is mutable and not copied; the caller and this object share it.
    */
   private Date _lastUpdateTimestamp;
   private String _formattedAccountName;
   private String _formattedFolderLocation;
   private String _formattedNotes;
   /**
    * These three arrays stay null until set, with no empty-array default. They are shared with the
    * caller, not copied, so callers must null-check before iterating.
    */
   private MyVMwareFormattedCustomLabel[] _formattedCustomLabels;
   private MyVMwareFormattedOrderDetails[] _formattedOrdersDetails;
   private MyVMwareFormattedContractDetails[] _formattedContractsDetails;

   /**
    * Gets the version of the structure holding the serial key and information about it supported by the server.
    * @return
    *    The version of the structure holding the serial key and information about it supported by the server
    */
   public String getVersion() {
      return _version;
   }

   /**
    * Sets the version of the structure holding the serial key and information about it supported by the server
    * @param version
    *       The version of the structure holding the serial key and information about it supported by the server
    */
   public void setVersion(String version) {
      _version = version;
   }

   /**
    * Gets the actual serial key.
    * @return
    *        The actual serial key.
    */
   public byte[] getData() {
      return _data;
   }

   /**
    * Sets the actual serial key.
    * @param data
    *        The actual serial key.
    */
   public void setData(byte[] data) {
      // Null is accepted and makes getData return null.
      _data = data;
   }

   /**
    * True if the serial key has active support
    */
   public boolean getHasActiveSupport() {
      return _hasActiveSupport;
   }

   /**
    * True if the serial key has active support
    * @param hasActiveSupport whether the serial key has active support
    */
   public void setHasActiveSupport(boolean hasActiveSupport) {
      _hasActiveSupport = hasActiveSupport;
   }

   /**
    * Gets the date which indicates the time of the last key update
    * @return the date which indicates the time of the last key update
    */
   public Date getLastUpdateTimestamp() {
      return _lastUpdateTimestamp;
   }

   /**
    * Sets the date which indicates the time of the last serial key update
    * @param lastUpdateTimestamp the date which indicates the time of the last serial key update
    */
   public void setLastUpdateTimestamp(Date lastUpdateTimestamp) {
      _lastUpdateTimestamp = lastUpdateTimestamp;
   }

   /**
    * Gets the formatted account name
    * @return the formatted account name
    */
   public String getFormattedAccountName() {
      return _formattedAccountName;
   }

   /**
    * Sets the formatted account name
    * @param formattedAccountName the formatted account name
    */
   public void setFormattedAccountName(String formattedAccountName) {
      _formattedAccountName = formattedAccountName;
   }

   /**
    * Gets the formatted folder location
    * @return the formatted folder location
    */
   public String getFormattedFolderLocation() {
      return _formattedFolderLocation;
   }

   /**
    * Sets the formatted folder location
    * @param formattedFolderLocation the formatted folder location
    */
   public void setFormattedFolderLocation(String formattedFolderLocation) {
      _formattedFolderLocation = formattedFolderLocation;
   }

   /**
    * Gets the formatted notes
    * @return the formatted notes
    */
   public String getFormattedNotes() {
      return _formattedNotes;
   }

   /**
    * Sets the formatted notes
    * @param formattedNotes the formatted notes
    */
   public void setFormattedNotes(String formattedNotes) {
      _formattedNotes = formattedNotes;
   }

   /**
    * Gets a formatted array of custom labels
    * @return the formatted custom labels
    */
   public MyVMwareFormattedCustomLabel[] getFormattedCustomLabels() {
      return _formattedCustomLabels;
   }

   /**
    * Sets a formatted array of custom labels
    * @param formattedCustomLabels the formatted custom labels
    */
   public void setFormattedCustomLabels(MyVMwareFormattedCustomLabel[] formattedCustomLabels) {
      _formattedCustomLabels = formattedCustomLabels;
   }

   /**
    * Gets formatted array of MyVMwareFormattedOrderDetails
    * @return the orders details
    */
   public MyVMwareFormattedOrderDetails[] getFormattedOrdersDetails() {
      return _formattedOrdersDetails;
   }

   /**
    * Sets formatted array of MyVMwareFormattedOrderDetails
    * @param formattedOrdersDetails the orders details
    */
   public void setFormattedOrdersDetails(MyVMwareFormattedOrderDetails[] formattedOrdersDetails) {
      _formattedOrdersDetails = formattedOrdersDetails;
   }

   /**
    * Gets the formatted list of MyVMwareFormattedContractDetails
    * @return the formatted list of MyVMwareFormattedContractDetails
    */
   public MyVMwareFormattedContractDetails[] getFormattedContractsDetails() {
      return _formattedContractsDetails;
   }

   /**
    * Sets the formatted list of MyVMwareFormattedContractDetails
    * @param formattedContractsDetails the formatted list of MyVMwareFormattedContractDetails
    */
   public void setFormattedContractsDetails(MyVMwareFormattedContractDetails[] formattedContractsDetails) {
      _formattedContractsDetails = formattedContractsDetails;
   }
}
