/*
 * Looks up a sync-info object from its URI by delegating to the inherited getDataObject, and tags
 * that lookup with the sync-info object type.
 */
package com.vmware.license.client.cis.myvmwaresync.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * Implementation of methods to retrieve properties fields of MyVMwareSync object.
 */
public class MyVMwareSyncDataPropertyProviderBean
   extends BasePropertyProviderBean<MyVMwareSyncInfo> {

   @type(UriUtil.SYNC_INFO_OBJECT_TYPE)
   public MyVMwareSyncInfo getMyVMwareSyncInfo(URI myVMwareSyncInfoUri) {
      // The result is passed back straight from the base bean's lookup, with no null check or
      // conversion added here.
      MyVMwareSyncInfo myVMwareSyncInfo = getDataObject(myVMwareSyncInfoUri);
      return myVMwareSyncInfo;
   }

}
