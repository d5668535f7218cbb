/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license;

import com.vmware.vim.binding.license.threshold.Threshold;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.Future;

/**
 * The usage thresholds set for editions.
 */
public interface LicenseThresholdManager extends ManagedObject {

   void queryThresholds(Future<Threshold[]> result);

   void addThresholds(Threshold[] thresholds, Future<Void> result);

   void updateThresholds(Threshold[] thresholds, Future<Void> result);

   void removeThresholds(Threshold[] thresholds, Future<Void> result);
}
