package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents a folder in MyVMware backend
 */
@data
public class MyVMwareFolder extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set. It is not checked against any entitlement account here.
    */
   private          String _eaNumber;
   /**
    * Null until set. No uniqueness is checked here.
    */
   private          String _folderId;
   private          String _formattedName;
   /**
    * Plain int that is 0 when unset, so 0 can mean either no subfolders or never filled. Negative
    * values are not rejected.
    */
   private          int _subFolderCount;

   // Indicate if it is really a root folder in MyVMware backend
   private          boolean _isRootFolder;

   /**
    * Get ea number
    * @return ea number
    */
   public String getEaNumber() {
      return this._eaNumber;
   }

   /**
    * Set ea number
    * @param eaNumber ea number
    */
   public void setEaNumber(String eaNumber) {
      this._eaNumber = eaNumber;
   }

   /**
    * Get folder id
    * @return folder id
    */
   public String getFolderId() {
      return this._folderId;
   }

   /**
    * Set folder id
    * @param folderId folder id
    */
   public void setFolderId(String folderId) {
      this._folderId = folderId;
   }

   /**
    * Get formatted name
    * @return formatted name
    */
   public String getFormattedName() {
      return this._formattedName;
   }

   /**
    * Set formatted name
    * @param formattedName formatted name
    */
   public void setFormattedName(String formattedName) {
      this._formattedName = formattedName;
   }

   /**
    * Get sub folder count
    * @return sub folder count
    */
   public int getSubFolderCount() {
      return this._subFolderCount;
   }

   /**
    * Set sub folder count
    * @param subFolderCount sub folder count
    */
   public void setSubFolderCount(int subFolderCount) {
      this._subFolderCount = subFolderCount;
   }

   /**
    * Indicate if it is really a root folder
    * @return if it is a root folder
    */
   public boolean getIsRootFolder() {
      // The getter keeps the "get" prefix rather than "is", so bean introspection sees the
      // property as isRootFolder. It is false when unset.
      return this._isRootFolder;
   }

   /**
    * Set if it is really a root folder
    * @param isRootFolder if it is a root folder
    */
   public void setIsRootFolder(boolean isRootFolder) {
      this._isRootFolder = isRootFolder;
   }
}
