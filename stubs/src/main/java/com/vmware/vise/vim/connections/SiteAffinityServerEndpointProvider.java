/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.connections;

import com.vmware.vim.vmomi.client.ext.ServerEndpointProvider;

import java.net.URI;

/**
 * An endpoint that prefers a server of the local site; the stand-in has one site.
 */
public class SiteAffinityServerEndpointProvider implements ServerEndpointProvider {

   private final URI _uri;

   public SiteAffinityServerEndpointProvider(URI uri) {
      _uri = uri;
   }

   @Override
   public URI getEndpointUri() {
      return _uri;
   }
}
