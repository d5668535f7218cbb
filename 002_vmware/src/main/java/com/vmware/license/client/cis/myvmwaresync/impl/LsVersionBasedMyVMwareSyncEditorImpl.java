/*
 * Routes each My VMware sync operation to one of two editor implementations, according to the
 * vmodl version class that the license service reports for the given scope. The version is looked
 * up again on every call, so one instance can serve scopes backed by different service versions.
 * version1 and version2 go to MyVMwareSyncEditor65Impl. Any other value, including null, goes to
 * MyVMwareSyncEditor67Impl.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.LsVmodlVersionSelector;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncException;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.vim.binding.cis.license.version.version1;
import com.vmware.vim.binding.cis.license.version.version2;

/**
 * Implementation of {@link MyVMwareSyncEditor}, which will invoke the proper implementation
 * of {@link MyVMwareSyncEditor} depending on the current LS vmodl version.
 */
public class LsVersionBasedMyVMwareSyncEditorImpl implements MyVMwareSyncEditor {

   /**
    * Supplies the per-scope vmodl version class that decides which implementation handles each
    * call.
    */
   private final LsVmodlVersionSelector _lsVmodlVersionSelector;

   private final MyVMwareSyncEditor65Impl _myVMwareSyncEditor65Impl;

   private final MyVMwareSyncEditor67Impl _myVMwareSyncEditor67Impl;


   public LsVersionBasedMyVMwareSyncEditorImpl(LsVmodlVersionSelector lsVmodlVersionSelector,MyVMwareSyncEditor65Impl myVMwareSyncEditor65Impl,MyVMwareSyncEditor67Impl myVMwareSyncEditor67Impl) {
      _lsVmodlVersionSelector = lsVmodlVersionSelector;
      _myVMwareSyncEditor65Impl = myVMwareSyncEditor65Impl;
      _myVMwareSyncEditor67Impl = myVMwareSyncEditor67Impl;
   }


   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(MyVMwareSyncPreviewSpec syncPreviewSpec,
            LicenseScope scope) {

      final Class<?> lsVmodlVersion = _lsVmodlVersionSelector.getLicenseServiceVmodlVersion(scope);

      // The comparison is by Class identity. For example, a scope reporting version2 is served by
      // MyVMwareSyncEditor65Impl, while a scope reporting any other class falls through to
      // MyVMwareSyncEditor67Impl.
      if (version1.class == lsVmodlVersion || version2.class == lsVmodlVersion) {
         return _myVMwareSyncEditor65Impl.previewSyncFromMyVMware(syncPreviewSpec, scope);
      } else {
         return _myVMwareSyncEditor67Impl.previewSyncFromMyVMware(syncPreviewSpec, scope);
      }

   }

   @Override
   public void commitSyncFromMyVMware(MyVMwareSyncCommitSpec syncCommitSpec, LicenseScope scope) {

      final Class<?> lsVmodlVersion = _lsVmodlVersionSelector.getLicenseServiceVmodlVersion(scope);

      // This is the same routing rule as for preview, so a preview and its later commit reach the
      // same implementation as long as the scope's version does not change in between.
      if (version1.class == lsVmodlVersion || version2.class == lsVmodlVersion) {
         _myVMwareSyncEditor65Impl.commitSyncFromMyVMware(syncCommitSpec, scope);
      } else {
         _myVMwareSyncEditor67Impl.commitSyncFromMyVMware(syncCommitSpec, scope);
      }
   }

   @Override
   public MyVMwareSyncInfo getSyncInfo(LicenseScope scope) throws MyVMwareSyncException {
      final Class<?> lsVmodlVersion = _lsVmodlVersionSelector.getLicenseServiceVmodlVersion(scope);

      // For version1 and version2 the chosen implementation returns null from getSyncInfo, so
      // callers must accept a null result.
      if (version1.class == lsVmodlVersion || version2.class == lsVmodlVersion) {
         return _myVMwareSyncEditor65Impl.getSyncInfo(scope);
      } else {
         return _myVMwareSyncEditor67Impl.getSyncInfo(scope);
      }
   }


}
