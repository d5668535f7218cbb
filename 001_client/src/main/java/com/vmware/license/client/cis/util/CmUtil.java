/*
 * Static helpers for building service searches and picking data out of ServiceInfo arrays: service
 * ids, attribute values, and matches by id or by folder id. Each helper keeps no state and works
 * only on the arrays it is given. A null or empty input array yields an empty array or null
 * instead of an exception. The attribute and folder helpers build their per-element results by
 * calling the single-item lookups getServiceAttribute and getServiceInfoByFolderId.
 */
package com.vmware.license.client.cis.util;

import com.vmware.cis.cm.client.CisServiceType;
import com.vmware.vim.binding.cis.cm.SearchCriteria;
import com.vmware.vim.binding.cis.cm.ServiceAttribute;
import com.vmware.vim.binding.cis.cm.ServiceInfo;
import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.cis.cm.site.Folder;
import com.vmware.vim.binding.impl.cis.cm.SearchCriteriaImpl;
import com.vmware.vim.binding.impl.cis.cm.ServiceTypeImpl;
import com.vmware.vise.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Set;

/**
 * Utility methods related to vSphere Platform Service Controller services.
 */
public class CmUtil {
   public static final ServiceType LICENSE_SERVICE_TYPE = CisServiceType.LICENSE
         .getServiceType();
   /**
    * Built directly from its two strings, unlike LICENSE_SERVICE_TYPE, which is taken from
    * CisServiceType.
    */
   public static final ServiceType VC_SERVICE_TYPE = new ServiceTypeImpl(
         "com.vmware.cis", "vcenterserver");
   /**
    * Attribute key that can be passed to getServiceAttribute or getServicesAttributes.
    */
   public static final String VC_SERVICE_ATTRIBUTE_INSTANCE_NAME = "com.vmware.vim.vcenter.instanceName";

   public static SearchCriteria createSearchCriteria(ServiceType serviceType,
         Folder folder) {
      final SearchCriteriaImpl searchCriteria = new SearchCriteriaImpl();
      searchCriteria.setServiceType(serviceType);
      searchCriteria.setFolder(folder);
      return searchCriteria;
   }

   /**
    * Ids come back in the same order as the input, one per element; for example infos [x, y] give
    * [x.id, y.id].
    */
   public static String[] getServiceInfosIds(ServiceInfo[] serviceInfos) {
      if (ArrayUtil.isNullOrEmpty(serviceInfos)) {
         return new String[0];
      }
      final String[] serviceInfosIds = new String[serviceInfos.length];
      for (int i = 0; i < serviceInfos.length; i++) {
         serviceInfosIds[i] = serviceInfos[i].getServiceId();
      }
      return serviceInfosIds;
   }

   /**
    * Keeps the order of serviceInfos, not serviceIds, and keeps every info whose id is in the set,
    * so repeated ids in serviceIds change nothing. For example infos [a, b, c] with ids [c, a]
    * give [a, c].
    */
   public static ServiceInfo[] getServiceInfosByIds(ServiceInfo[] serviceInfos,
         String[] serviceIds) {
      if (ArrayUtil.isNullOrEmpty(serviceInfos)) {
         return new ServiceInfo[0];
      }
      final ArrayList<ServiceInfo> result = new ArrayList<ServiceInfo>();
      final Set<String> serviceIdsSet = ArrayUtil.toSet(serviceIds);
      for (final ServiceInfo serviceInfo : serviceInfos) {
         if (serviceIdsSet.contains(serviceInfo.getServiceId())) {
            result.add(serviceInfo);
         }
      }
      return result.toArray(new ServiceInfo[result.size()]);
   }

   /**
    * Result is index-aligned with serviceInfos, with null wherever an info lacks the key. A null
    * key gives an empty array rather than all nulls.
    */
   public static String[] getServicesAttributes(ServiceInfo[] serviceInfos,
         String attributeKey) {
      if (ArrayUtil.isNullOrEmpty(serviceInfos) || (attributeKey == null)) {
         return new String[0];
      }
      final String[] result = new String[serviceInfos.length];
      for (int i = 0; i < serviceInfos.length; i++) {
         result[i] = getServiceAttribute(serviceInfos[i], attributeKey);
      }
      return result;
   }

   /**
    * Scans attributes in order and returns the value of the first whose key matches, so a later
    * duplicate key is never seen.
    */
   public static String getServiceAttribute(ServiceInfo serviceInfo,
         String attributeKey) {
      if ((serviceInfo == null) || (attributeKey == null)) {
         return null;
      }
      final ServiceAttribute[] attributes = serviceInfo.getServiceAttributes();
      if (ArrayUtil.isNullOrEmpty(attributes)) {
         return null;
      }
      for (final ServiceAttribute attribute : attributes) {
         if (attributeKey.equals(attribute.getKey())) {
            return attribute.getValue();
         }
      }
      return null;
   }

   /**
    * Output is index-aligned with folderIds, not serviceInfos, and has folderIds.length entries.
    * Unmatched ids leave null, so folders [f1, f2] with only f2 present give [null, infoF2].
    */
   public static ServiceInfo[] filterServiceInfosByFolderIds(
         ServiceInfo[] serviceInfos, String[] folderIds) {
      if (ArrayUtil.isNullOrEmpty(serviceInfos)
            || ArrayUtil.isNullOrEmpty(folderIds)) {
         return new ServiceInfo[0];
      }
      final ServiceInfo[] resultServiceInfos = new ServiceInfo[folderIds.length];
      for (int i = 0; i < folderIds.length; i++) {
         resultServiceInfos[i] = getServiceInfoByFolderId(serviceInfos,
               folderIds[i]);
      }
      return resultServiceInfos;
   }

   /**
    * Returns the first info in array order whose folder id matches.
    */
   public static ServiceInfo getServiceInfoByFolderId(
         ServiceInfo[] serviceInfos, String folderId) {
      if (ArrayUtil.isNullOrEmpty(serviceInfos) || (folderId == null)) {
         return null;
      }
      for (final ServiceInfo serviceInfo : serviceInfos) {
         final Folder serviceFolder = serviceInfo.getFolder();
         if (folderId.equals(serviceFolder.getId())) {
            return serviceInfo;
         }
      }
      return null;
   }

}
