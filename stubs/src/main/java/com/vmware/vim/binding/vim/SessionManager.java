/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.Future;

/**
 * The sessions of a VC.
 */
public interface SessionManager extends ManagedObject {

   void getCurrentSession(Future<UserSession> result);
}
