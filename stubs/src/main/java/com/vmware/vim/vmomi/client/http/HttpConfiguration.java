/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.http;

/**
 * The HTTP settings of a vmomi client.
 */
public class HttpConfiguration {

   private ThumbprintVerifier _thumbprintVerifier;

   public ThumbprintVerifier getThumbprintVerifier() {
      return _thumbprintVerifier;
   }

   public void setThumbprintVerifier(ThumbprintVerifier thumbprintVerifier) {
      _thumbprintVerifier = thumbprintVerifier;
   }
}
