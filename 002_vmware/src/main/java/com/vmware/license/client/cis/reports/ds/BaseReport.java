package com.vmware.license.client.cis.reports.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;

/**
 * What every usage report has: the URI it is found by, which carries its scope and period, and its
 * name.
 */
@data
public class BaseReport extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private URI _uri;
   private String _name;

   public URI getUri() {
      return _uri;
   }

   public void setUri(final URI uri) {
      _uri = uri;
   }

   public String getName() {
      return _name;
   }

   public void setName(final String name) {
      _name = name;
   }
}
