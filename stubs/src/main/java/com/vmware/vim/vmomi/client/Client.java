/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry); the client side of a vmomi
 * connection.
 */
package com.vmware.vim.vmomi.client;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.common.ProtocolBinding;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;

import java.net.URI;

import standin.ls.UsageServiceStandIn;

/**
 * A client of one vmomi service: its protocol binding and the stubs of its managed objects.
 */
public interface Client {

   ProtocolBinding getBinding();

   <T extends ManagedObject> T createStub(Class<T> type, ManagedObjectReference ref);

   void shutdown();

   /**
    * Creates clients; the stand-in reaches the older licence service stand-in at the URI.
    */
   public static class Factory {

      public static Client createClient(URI uri, Class<?> vmodlVersion, HttpClientConfiguration config) {
         return UsageServiceStandIn.connect(uri, vmodlVersion, config);
      }
   }
}
