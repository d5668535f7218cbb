package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents the license list obtained from MyVMware backend
 */
@data
public class MyVMwareLicenseInfo extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * The array reference is kept as passed. It is null, not an empty array, until set, so check
    * for null before iterating.
    */
   private          MyVMwareSerialKeyInfo[] _serialKeysInfo;

   /**
    * Get serial keys info
    * @return serial keys info
    */
   public MyVMwareSerialKeyInfo[] getSerialKeysInfo() {
      return this._serialKeysInfo;
   }

   /**
    * Set serial keys info
    * @param serialKeysInfo serial keys info
    */
   public void setSerialKeysInfo(MyVMwareSerialKeyInfo[] serialKeysInfo) {
      this._serialKeysInfo = serialKeysInfo;
   }
}
