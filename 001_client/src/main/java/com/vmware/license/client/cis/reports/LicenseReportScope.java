/*
 * Value object that pairs a license scope with a start and end date; the base report adapter uses
 * it as a map key to group report URIs and passes it to the report lookups. All three fields are
 * final. equals compares each field through a null-aware helper.
 */
package com.vmware.license.client.cis.reports;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.vise.util.ObjectUtil;

import java.util.Date;

public class LicenseReportScope{

   private final LicenseScope _licenseScope;
   private final Date _startDate;
   private final Date _endDate;

   /**
    * The references are stored as given and the Date objects are not copied, so changing a passed
    * Date later changes this scope's equality and hash.
    */
   public LicenseReportScope(final LicenseScope licenseScope, final Date startDate, final Date endDate) {

      _licenseScope = licenseScope;
      _startDate    = startDate;
      _endDate      = endDate;
   }

   public LicenseScope getLicenseScope() {
      return _licenseScope;
   }

   public Date getStartDate() {
      return _startDate;
   }

   public Date getEndDate() {
      return _endDate;
   }

   @Override
   public int hashCode() {
      // Each field is dereferenced here, so hashing requires the scope and both dates to be
      // non-null.
      int hash = 5;

      hash = 31 * hash + getLicenseScope().hashCode();
      hash = 31 * hash + getStartDate().hashCode();
      hash = 31 * hash + getEndDate().hashCode();
      return hash;
   }

   @Override
   public boolean equals(final Object other) {

      if (other == null || !(other instanceof LicenseReportScope)) {
         return false;
      }
      if (other == this) {
         return true;
      }

      LicenseReportScope otherObject = (LicenseReportScope) other;

      return ObjectUtil.objectsEqual(getLicenseScope(), otherObject.getLicenseScope()) &&
             ObjectUtil.objectsEqual(getStartDate(),    otherObject.getStartDate())     &&
             ObjectUtil.objectsEqual(getEndDate(),      otherObject.getEndDate());
   }
}
