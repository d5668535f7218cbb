/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.ext;

import java.net.URI;

/**
 * Supplies the endpoint a client connects to.
 */
public interface ServerEndpointProvider {

   URI getEndpointUri();
}
