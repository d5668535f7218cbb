package com.vmware.license.client.report.engine;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Both methods group results by license service, then by category, with a list of snapshots per
 * category. Failures surface as SnapshotDataRetrievalException carrying a service id.
 */
public interface SnapshotDataRetriever<C extends SnapshotCategory, S extends Snapshot> {

   /**
    *
    * Obtains usage data from collection of license services.
    *
    * @param licenseServices Services from which to obtain the data
    * @param start Start date for the time range
    * @param end End date for the time range
    * @return Map of source to Usage
    *
    */
   public Map<LicenseService, Map<C, List<S>>> getSnapshots(LicenseService[] licenseServices,
                                                            Date start, Date end)
          throws SnapshotDataRetrievalException;

   /**
    *
    * Obtains current snapshots data from collection of license services.
    *
    * @param licenseServices Services from which to obtain the data
    *
    * @return Map of source to Usage
    *
    */
   public Map<LicenseService, Map<C, List<S>>> getCurrentSnapshots(LicenseService[] licenseServices)
          throws SnapshotDataRetrievalException;
}
