/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

/**
 * How a licence's limit of a cost unit is enforced.
 */
public enum LimitEnforcementType {
   notEnforced, softEnforced, hardEnforced
}
