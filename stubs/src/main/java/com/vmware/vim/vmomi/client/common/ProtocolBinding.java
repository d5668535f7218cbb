/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.common;

/**
 * The protocol side of a client: the session its calls carry.
 */
public interface ProtocolBinding {

   Session createSession(String sessionCookie);

   void setSession(Session session);
}
