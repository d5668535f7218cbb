package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * Represents a serial key info in MyVMware backend
 */
@data
public class MyVMwareSerialKeyInfo extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Free text; no version ordering is applied here.
    */
   private          String _version;
   /**
    * Raw bytes held by reference. getData returns this same array, so writing to it changes this
    * object's content.
    */
   private          byte[] _data;
   /**
    * The same Date instance is stored and returned.
    */
   private          Date _lastUpdateTimestamp;

   // formatted model for final displaying
   private          String _formattedAccountName;
   /**
    * The formatted fields are set independently of the raw ones above. Nothing here derives or
    * refreshes them.
    */
   private          String _formattedFolderLocation;
   private          String _formattedNotes;
   /**
    * These arrays are null until set and are stored by reference, not copied.
    */
   private          MyVMwareFormattedCustomLabel[] _formattedCustomLabels;
   private          MyVMwareFormattedOrderDetails[] _formattedOrdersDetails;
   private          MyVMwareFormattedContractDetails[] _formattedContractsDetails;

   /**
    * Get version
    * @return version
    */
   public String getVersion() {
      return this._version;
   }

   /**
    * Set version
    * @param version version
    */
   public void setVersion(String version) {
      this._version = version;
   }

   /**
    * Get data
    * @return data
    */
   public byte[] getData() {
      // Callers that must not affect this object should clone the returned array.
      return this._data;
   }

   /**
    * Set data
    * @param data data
    */
   public void setData(byte[] data) {
      // The array is kept as passed, so later edits by the caller show through.
      this._data = data;
   }

   /**
    * Get last update timestamp
    * @return last update timestamp
    */
   public Date getLastUpdateTimestamp() {
      return this._lastUpdateTimestamp;
   }

   /**
    * Set last update timestamp
    * @param lastUpdateTimestamp last update timestamp
    */
   public void setLastUpdateTimestamp(Date lastUpdateTimestamp) {
      this._lastUpdateTimestamp = lastUpdateTimestamp;
   }

   /**
    * Get formatted account name
    * @return formatted account name
    */
   public String getFormattedAccountName() {
      return this._formattedAccountName;
   }

   /**
    * Set formatted account name
    * @param formattedAccountName formatted account name
    */
   public void setFormattedAccountName(String formattedAccountName) {
      this._formattedAccountName = formattedAccountName;
   }

   /**
    * Get formatted folder location
    * @return formatted folder location
    */
   public String getFormattedFolderLocation() {
      return this._formattedFolderLocation;
   }

   /**
    * Set formatted folder location
    * @param formattedFolderLocation formatted folder location
    */
   public void setFormattedFolderLocation(String formattedFolderLocation) {
      this._formattedFolderLocation = formattedFolderLocation;
   }

   /**
    * Get formatted notes
    * @return formatted notes
    */
   public String getFormattedNotes() {
      return this._formattedNotes;
   }

   /**
    * Set formatted notes
    * @param formattedNotes formatted notes
    */
   public void setFormattedNotes(String formattedNotes) {
      this._formattedNotes = formattedNotes;
   }

   /**
    * Get formatted custom labels
    * @return formatted custom labels
    */
   public MyVMwareFormattedCustomLabel[] getFormattedCustomLabels() {
      return this._formattedCustomLabels;
   }

   /**
    * Set formatted custom labels
    * @param formattedCustomLabels formatted custom labels
    */
   public void setFormattedCustomLabels(
         MyVMwareFormattedCustomLabel[] formattedCustomLabels) {
      this._formattedCustomLabels = formattedCustomLabels;
   }

   /**
    * Get formatted orders details
    * @return formatted orders details
    */
   public MyVMwareFormattedOrderDetails[] getFormattedOrdersDetails() {
      return this._formattedOrdersDetails;
   }

   /**
    * Set formatted orders details
    * @param formattedOrdersDetails formatted orders details
    */
   public void setFormattedOrdersDetails(
         MyVMwareFormattedOrderDetails[] formattedOrdersDetails) {
      this._formattedOrdersDetails = formattedOrdersDetails;
   }

   /**
    * Get formatted contract details
    * @return formatted contract details
    */
   public MyVMwareFormattedContractDetails[] getFormattedContractsDetails() {
      return this._formattedContractsDetails;
   }

   /**
    * Set formatted contract details
    * @param formattedContractsDetails formatted contract details
    */
   public void setFormattedContractsDetails(
         MyVMwareFormattedContractDetails[] formattedContractsDetails) {
      this._formattedContractsDetails = formattedContractsDetails;
   }
}
