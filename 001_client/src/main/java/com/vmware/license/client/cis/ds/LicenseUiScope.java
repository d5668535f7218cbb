package com.vmware.license.client.cis.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * UI object representing scope for licenses in the UI model.
 */
@data
public class LicenseUiScope extends DataObjectImpl {

   /**
    * This pins the serialized form's version for this data object.
    */
   private static final long serialVersionUID = 1L;

   /**
    * The id is stored unchecked and may be null.
    */
   private String _id;

   /**
    * Returns the scope Id.
    *
    * @return scope id
    */
   public String getId() {
      return _id;
   }

   /**
    * Sets the scope Id.
    *
    * @param id scope id
    */
   public void setId(String id) {
      _id = id;
   }
}
