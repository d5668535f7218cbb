/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

/**
 * The services of a linked group of VCs.
 */
public class ServiceDirectory {

   public enum ServiceProtocol {
      vimApi
   }

   /**
    * One service of the group: its instance name and URL.
    */
   public static class ServiceEndpoint {

      private String _instanceName;
      private String _url;

      public String getInstanceName() {
         return _instanceName;
      }

      public void setInstanceName(String instanceName) {
         _instanceName = instanceName;
      }

      public String getUrl() {
         return _url;
      }

      public void setUrl(String url) {
         _url = url;
      }
   }
}
