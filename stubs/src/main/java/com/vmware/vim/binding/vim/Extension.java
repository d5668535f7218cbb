/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

/**
 * An extension registered on a VC, with the servers it is reached at.
 */
public class Extension {

   private String _key;
   private ServerInfo[] _server;

   public String getKey() {
      return _key;
   }

   public void setKey(String key) {
      _key = key;
   }

   public ServerInfo[] getServer() {
      return _server;
   }

   public void setServer(ServerInfo[] server) {
      _server = server;
   }

   public static class ServerInfo {

      private String _url;

      public String getUrl() {
         return _url;
      }

      public void setUrl(String url) {
         _url = url;
      }
   }
}
