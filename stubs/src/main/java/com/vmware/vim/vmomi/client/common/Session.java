/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.common;

/**
 * A session a client's calls carry.
 */
public interface Session {

   String getId();
}
