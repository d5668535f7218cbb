/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.cm.site;

/**
 * A folder of the component manager's sites: a node, under its parent (the site).
 */
public interface Folder {

   String getId();

   void setId(String id);

   String getParentId();

   void setParentId(String parentId);
}
