package com.vmware.license.client.cis.myvmwaresync.ds;

/**
 * MyVMware folder of an entitlement account
 */
public class MyVMwareFolder {

   private String _eaNumber;
   private String _folderId;
   /**
    * Primitive fields default to 0 and false. An unset folder therefore reads as a non-root folder
    * with no subfolders.
    */
   private int _subFolderCount;
   private boolean _isRootFolder;
   private String _formattedName;

   public String getEaNumber() {
      return _eaNumber;
   }

   public void setEaNumber(String eaNumber) {
      _eaNumber = eaNumber;
   }

   public String getFolderId() {
      return _folderId;
   }

   public void setFolderId(String folderId) {
      _folderId = folderId;
   }

   public String getFormattedName() {
      return _formattedName;
   }

   public void setFormattedName(String formattedName) {
      _formattedName = formattedName;
   }

   /**
    * Gets the sub folder count counter.
    *
    * @return The sub folder count.
    */
   public int getSubFolderCount() {
      return _subFolderCount;
   }

   /**
    * Sets the sub folder count counter
    *
    * @param subFolderCount Sub folder count.
    */
   public void setSubFolderCount(int subFolderCount) {
      _subFolderCount = subFolderCount;
   }

   /**
    * Gets a value indicating whether this instance is root folder.
    * @return <c>true</c> if this instance is root folder; otherwise, <c>false</c>.
    */
   public boolean getIsRootFolder() {
      return _isRootFolder;
   }

   /**
    * Sets a value indicating whether this instance is root folder.
    * @param isRootFolder <c>true</c> if this instance is root folder; otherwise, <c>false</c>.
    */
   public void setIsRootFolder(boolean isRootFolder) {
      _isRootFolder = isRootFolder;
   }
}
