package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents a data object containing all information needed in the inactive
 * licenses report download action.
 */
@data
public class InactiveLicensesReport extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   /**
    * The byte array is stored and returned as the same reference, with no copy.
    */
   private byte[] _content;
   /**
    * Set separately from the content. It is not counted from the report bytes.
    */
   private int _licensesCount;

   public byte[] getContent() {
      return _content;
   }

   public void setContent(byte[] content) {
      this._content = content;
   }

   public int getLicensesCount() {
      return _licensesCount;
   }

   public void setLicensesCount(int licensesCount) {
      this._licensesCount = licensesCount;
   }
}
