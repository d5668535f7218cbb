/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.http;

import java.util.concurrent.Executor;

/**
 * The settings of a vmomi client: the executor of its calls and its HTTP settings.
 */
public class HttpClientConfiguration {

   private Executor _executor;
   private HttpConfiguration _httpConfiguration;

   public Executor getExecutor() {
      return _executor;
   }

   public void setExecutor(Executor executor) {
      _executor = executor;
   }

   public HttpConfiguration getHttpConfiguration() {
      return _httpConfiguration;
   }

   public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
      _httpConfiguration = httpConfiguration;
   }

   public static class Factory {

      public static HttpClientConfiguration newInstance() {
         return new HttpClientConfiguration();
      }
   }
}
