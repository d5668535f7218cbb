/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;

public class MyVMwareSyncPreviewResult {

   private License[] _matchedLicenses;

   private LicenseInfo[] _newLicenses;

   private int _inventoryLicensesTotal;

   private String[] _myVMwareReportErrors;

   private InactiveLicensesReport _inactiveLicensesReport;

   private InactiveLicensesReport _upgradedLicensesReport;

   private License[] _inactiveUnassignedLicenses;

   public License[] getMatchedLicenses() {
      return _matchedLicenses;
   }

   public void setMatchedLicenses(License[] matchedLicenses) {
      _matchedLicenses = matchedLicenses;
   }

   public LicenseInfo[] getNewLicenses() {
      return _newLicenses;
   }

   public void setNewLicenses(LicenseInfo[] newLicenses) {
      _newLicenses = newLicenses;
   }

   public int getInventoryLicensesTotal() {
      return _inventoryLicensesTotal;
   }

   public void setInventoryLicensesTotal(int inventoryLicensesTotal) {
      _inventoryLicensesTotal = inventoryLicensesTotal;
   }

   public String[] getMyVMwareReportErrors() {
      return _myVMwareReportErrors;
   }

   public void setMyVMwareReportErrors(String[] myVMwareReportErrors) {
      _myVMwareReportErrors = myVMwareReportErrors;
   }

   public InactiveLicensesReport getInactiveLicensesReport() {
      return _inactiveLicensesReport;
   }

   public void setInactiveLicensesReport(InactiveLicensesReport inactiveLicensesReport) {
      _inactiveLicensesReport = inactiveLicensesReport;
   }

   public InactiveLicensesReport getUpgradedLicensesReport() {
      return _upgradedLicensesReport;
   }

   public void setUpgradedLicensesReport(InactiveLicensesReport upgradedLicensesReport) {
      _upgradedLicensesReport = upgradedLicensesReport;
   }

   public License[] getInactiveUnassignedLicenses() {
      return _inactiveUnassignedLicenses;
   }

   public void setInactiveUnassignedLicenses(License[] inactiveUnassignedLicenses) {
      _inactiveUnassignedLicenses = inactiveUnassignedLicenses;
   }
}
