package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Base license specification.
 */
@data
public abstract class BaseLicenseSpec extends DataObjectImpl {
   /**
    * Abstract, so only subclasses such as LicenseCreateSpec and LicensePreviewSpec can be built.
    */
   private static final long serialVersionUID = 1L;

   /** License UI scope. */
   public LicenseUiScope scope;

   /** License name. */
   public String name;

   /** The license serial keys. */
   public String[] serialKeys;
}
