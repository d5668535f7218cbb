/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import java.net.URI;

public class MyVMwareSyncSpec {

   private LicenseAddSpec[] _licensesToAdd;

   private LicenseUpdateSpec[] _licensesToUpdate;

   private URI[] _licensesToRemove;

   private MyVMwareSyncContext _myVMwareSyncContext;

   public LicenseAddSpec[] getLicensesToAdd() {
      return _licensesToAdd;
   }

   public void setLicensesToAdd(LicenseAddSpec[] licensesToAdd) {
      _licensesToAdd = licensesToAdd;
   }

   public LicenseUpdateSpec[] getLicensesToUpdate() {
      return _licensesToUpdate;
   }

   public void setLicensesToUpdate(LicenseUpdateSpec[] licensesToUpdate) {
      _licensesToUpdate = licensesToUpdate;
   }

   public URI[] getLicensesToRemove() {
      return _licensesToRemove;
   }

   public void setLicensesToRemove(URI[] licensesToRemove) {
      _licensesToRemove = licensesToRemove;
   }

   public MyVMwareSyncContext getMyVMwareSyncContext() {
      return _myVMwareSyncContext;
   }

   public void setMyVMwareSyncContext(MyVMwareSyncContext myVMwareSyncContext) {
      _myVMwareSyncContext = myVMwareSyncContext;
   }
}
