package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents a feature data object.
 * An instance of this class is used to define a feature, used by an asset.
 */
@data
public class Feature extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   // Raw id, used primarily as key of the object.
   private String _id;
   /**
    * Set independently of the id. Nothing here derives one from the other.
    */
   private String _formattedId;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      this._id = id;
   }

   public String getFormattedId() {
      return _formattedId;
   }

   public void setFormattedId(String formattedId) {
      this._formattedId = formattedId;
   }
}
