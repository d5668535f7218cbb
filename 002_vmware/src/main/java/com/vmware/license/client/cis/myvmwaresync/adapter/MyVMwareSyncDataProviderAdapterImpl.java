/*
 * Serves MyVMware sync info objects by license scope. A property constraint carrying a UI scope is
 * mapped to a license scope, and the editor given at construction fetches the sync info for that
 * scope. The result is then wrapped as an array. The overrides here also hand the base adapter its
 * property provider, its provided type and each object's URI.
 */
package com.vmware.license.client.cis.myvmwaresync.adapter;

import com.vmware.license.client.cis.adapter.BaseLicensingObjectsDataProviderAdapterImpl;
import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.type;
import com.vmware.vise.data.uri.resolve.DefaultUriSchemeUtil;

import java.net.URI;

/**
 * Data provider adapter for MyVMware sync info objects, which are looked up by license scope.
 */
@type("MyVMwareSyncInfo")
public class MyVMwareSyncDataProviderAdapterImpl
   extends BaseLicensingObjectsDataProviderAdapterImpl<MyVMwareSyncInfo> {

   private final MyVMwareSyncEditor _myVMwareSyncEditor;

   public MyVMwareSyncDataProviderAdapterImpl(MyVMwareSyncEditor myVMwareSyncEditor) {
      _myVMwareSyncEditor = myVMwareSyncEditor;
   }

   @Override
   protected MyVMwareSyncInfo[] getObjectsByPropertyConstraint(PropertyConstraint constraint) {
      // the constraint value holds the UI scope
      LicenseUiScope uiScope = (LicenseUiScope) constraint.comparableValue;
      // The cast assumes the constraint's comparable value is a LicenseUiScope, so a value of any
      // other type throws ClassCastException.
      LicenseScope licenseScope = LicenseScopeUtil.getLicenseScopeByUiScope(uiScope);
      MyVMwareSyncInfo syncInfo = _myVMwareSyncEditor.getSyncInfo(licenseScope);
      // A null sync info gives an empty array rather than a one-element array holding null, so
      // callers see zero results.
      MyVMwareSyncInfo[] actualResults = syncInfo != null ? new MyVMwareSyncInfo[] { syncInfo } :
         new MyVMwareSyncInfo[0];
      return actualResults;
   }

   @Override
   protected BasePropertyProviderBean<MyVMwareSyncInfo> getPropertyProvider() {
      // A new property provider bean is created on each call.
      return new MyVMwareSyncDataPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return UriUtil.SYNC_INFO_OBJECT_TYPE;
   }

   @Override
   protected URI getUri(MyVMwareSyncInfo dataObject) {
      // The URI id is the object's toString output, so the form of the id depends on how
      // MyVMwareSyncInfo renders itself.
      return DefaultUriSchemeUtil.createUri(UriUtil.SYNC_INFO_OBJECT_TYPE, dataObject.toString());
   }
}
