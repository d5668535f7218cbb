package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Product family information from the LMS
 */
@data
public class ProductFamily extends DataObjectImpl {

   // Private constants ------------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set.
    */
   private          String _name;
   /**
    * Held as text. No version parsing or ordering happens here.
    */
   private          String _version;

   /**
    * Returns the name of the product
    * @return the name
    */
   public String getName() {
      return _name;
   }

   /**
    * Set the name of the product
    * @param name the name
    */
   public void setName(String name) {
      this._name = name;
   }

   /**
     * Returns the version of the product
     * @return the version
     */
   public String getVersion() {
      return _version;
   }

   /**
     * Set the version of the product
     * @param version the version
     */
    public void setVersion(String version) {
      // Stored as given.
      this._version = version;
    }
}
