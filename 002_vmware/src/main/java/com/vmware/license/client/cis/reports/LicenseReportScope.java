/*
 * Holds a license scope together with the start and end dates of a reporting window as one value.
 * The report adapters pass it to ReportEditor and use it as a key when grouping URIs by scope.
 * Equality compares all three parts through ObjectUtil.objectsEqual.
 */
package com.vmware.license.client.cis.reports;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.vise.util.ObjectUtil;

import java.util.Date;

/**
 * Helper class to represent reporting scope consisting of license scope, and
 * <code>from</code> and <code>to</code> time parameters.
 */
public class LicenseReportScope {
   private final LicenseScope _licenseScope;
   private final Date _startDate;
   private final Date _endDate;

   public LicenseReportScope(LicenseScope licenseScope, Date startDate, Date endDate) {
      super();
      this._licenseScope = licenseScope;
      this._startDate = startDate;
      this._endDate = endDate;
   }

   /**
    * @return the licenseScope
    */
   public LicenseScope getLicenseScope() {
      return _licenseScope;
   }

   /**
    * @return the startDate
    */
   public Date getStartDate() {
      return _startDate;
   }

   /**
    * @return the endDate
    */
   public Date getEndDate() {
      return _endDate;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 5;
      // Starting from 5, each part is folded in as result = 31 * result + h, giving 148955 +
      // 961*h(scope) + 31*h(start) + h(end) in int arithmetic that wraps on overflow. Each
      // getter's value is dereferenced, so hashing needs all three parts non-null.
      result = prime * result + getLicenseScope().hashCode();
      result = prime * result + getStartDate().hashCode();
      result = prime * result + getEndDate().hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null || !(obj instanceof LicenseReportScope)) {
         return false;
      }

      if (obj == this) {
         return true;
      }

      LicenseReportScope other = (LicenseReportScope) obj;
      return ObjectUtil.objectsEqual(getLicenseScope(), other.getLicenseScope()) &&
             ObjectUtil.objectsEqual(getStartDate(), other.getStartDate()) &&
             ObjectUtil.objectsEqual(getEndDate(), other.getEndDate());
   }

}
