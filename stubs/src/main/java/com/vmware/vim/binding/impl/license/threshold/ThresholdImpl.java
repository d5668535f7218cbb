/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.license.threshold;

public class ThresholdImpl extends com.vmware.vim.binding.license.threshold.Threshold {
}
