/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license;

import com.vmware.vim.binding.license.usage.AssetSnapshot;
import com.vmware.vim.binding.license.usage.ContextEntry;
import com.vmware.vim.binding.license.usage.EditionSnapshot;
import com.vmware.vim.binding.license.usage.EditionVcGroup;
import com.vmware.vim.binding.license.usage.LicenseEntry;
import com.vmware.vim.binding.license.usage.UsageEntry;
import com.vmware.vim.binding.license.usage.VcGroupEntry;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.Future;

import java.util.Calendar;

/**
 * The licence usage the older licence service records: snapshots of editions, licence keys and
 * assets, and the raw entries behind them.
 */
public interface LicenseUsageManager extends ManagedObject {

   void queryCurrentEditionLicenseUsage(Future<EditionSnapshot[]> result);

   void queryEditionLicenseUsage(Calendar start, Calendar end, Future<EditionSnapshot[]> result);

   void queryCurrentAssetLicenseUsageByKey(String licenseKey, String costUnit, Future<AssetSnapshot[]> result);

   void queryAssetLicenseUsageByKey(Calendar start, Calendar end, String licenseKey, String costUnit,
         Future<AssetSnapshot[]> result);

   void queryEditionVcGroups(Calendar start, Calendar end, Future<EditionVcGroup[]> result);

   void queryContextEntries(Future<ContextEntry[]> result);

   void queryLicenseEntries(Future<LicenseEntry[]> result);

   void queryVcGroupEntries(Future<VcGroupEntry[]> result);

   void queryUsageEntries(Calendar start, Calendar end, Future<UsageEntry[]> result);
}
