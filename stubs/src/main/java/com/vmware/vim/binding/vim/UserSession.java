/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

/**
 * A user's session on a VC.
 */
public class UserSession {
}
