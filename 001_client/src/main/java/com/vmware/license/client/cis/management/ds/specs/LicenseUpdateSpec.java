package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;

/**
 * Update license specification.
 */
@data
public class LicenseUpdateSpec extends DataObjectImpl {
   /**
    * Not a BaseLicenseSpec: the license is found by uri, and no scope is carried.
    */
   private static final long serialVersionUID = 1L;

   /** License reference. */
   public URI uri;

   /** The new license name. */
   public String name;

   /** The new license serial key. */
   public String[] serialKeys;
}
