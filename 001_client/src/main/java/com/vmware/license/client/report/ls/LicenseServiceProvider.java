package com.vmware.license.client.report.ls;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.ds.LicenseServiceStatus;
import com.vmware.license.client.vc.LinkedVcGroupNotAuthenticatedException;

/**
 * Utility interface for providing license services for report generation.
 */
public interface LicenseServiceProvider {

   /**
    * Information about a license service.
    */
   public static class LicenseServiceInfo {
      /**
       * Instance UUID of the VC endpoint.
       */
      public String _vcId;

      public String _vcName;

      /**
       * Null when the VC check or the connection attempt failed; still set when only the ping
       * failed.
       */
      public LicenseService _ls;

      /**
       * OK only if the VC session check and the license service ping both succeeded.
       */
      public LicenseServiceStatus _lsStatus;

      public boolean _isThresholdExceeded;
   }

   /**
    * Get license services for the linked VC group to which the specified VC
    * belongs.
    * @param vcId VC id
    * @return ordered array. The result is sorted based on vcName.
    */
   LicenseServiceInfo[] getOrderedLsInfosForLinkedVcGroup(String vcId)
            throws LinkedVcGroupNotAuthenticatedException;

   /**
    * Get license service for the given vc Id.
    * @param vcId VC id
    * @return LicenseServiceInfo of the VC, or null if the VC is not found
    */
   LicenseServiceInfo getLsInfoForVc(String vcId)
            throws LinkedVcGroupNotAuthenticatedException;
}
