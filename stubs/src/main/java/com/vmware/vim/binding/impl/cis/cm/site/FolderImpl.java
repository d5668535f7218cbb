/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.cm.site;

import com.vmware.vim.binding.cis.cm.site.Folder;

public class FolderImpl implements Folder {

   private String _id;
   private String _parentId;

   @Override
   public String getId() {
      return _id;
   }

   @Override
   public void setId(String id) {
      _id = id;
   }

   @Override
   public String getParentId() {
      return _parentId;
   }

   @Override
   public void setParentId(String parentId) {
      _parentId = parentId;
   }
}
