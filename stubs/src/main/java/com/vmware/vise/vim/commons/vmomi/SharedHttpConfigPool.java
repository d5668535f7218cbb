/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.vmomi;

import com.vmware.vim.vmomi.client.http.HttpConfiguration;

/**
 * HTTP settings shared by the vmomi clients of one key.
 */
public interface SharedHttpConfigPool {

   HttpConfiguration getHttpConfig(String key);
}
