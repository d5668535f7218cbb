/*
 * Converts My VMware license metadata between the license service binding types and the UI data
 * objects, in both directions. Reading goes from a LicenseInfo's properties: every entry keyed by
 * LICENSE_METADATA_KEY becomes one MyVMwareSerialKeyInfo, and all of them are collected into a
 * single MyVMwareLicenseInfo. Writing goes the other way, turning one UI serial key info back into
 * a MyVMwareLicenseDetailsImpl that carries the version and the wrapped binary data. On the
 * reading side, null or empty input yields null, while the per-item builders reject incomplete
 * input with IllegalArgumentException.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.MyVMwareLicenseInfo;
import com.vmware.license.client.cis.management.ds.MyVMwareSerialKeyInfo;
import com.vmware.license.client.cis.util.DateUtil;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.MyVMwareLicenseDetails;
import com.vmware.vim.binding.impl.cis.license.MyVMwareLicenseDetailsImpl;
import com.vmware.vim.binding.impl.vmodl.BinaryImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class MyVMwareSyncUtil {

   /**
    * Property key under which the license service stores My VMware metadata; only properties whose
    * key equals it exactly are read.
    */
   public static final String LICENSE_METADATA_KEY = "myVMwareLicenseDetails";

   public static MyVMwareLicenseInfo buildUiMyVMwareLicenseInfo(LicenseInfo serviceLicenseInfo) {
      if (serviceLicenseInfo == null) {
         return null;
      }

      return buildUiMyVMwareLicenseInfo(serviceLicenseInfo.getProperties());
   }

   /**
    * Returns null when the array is null or empty, or when no property has the metadata key, so
    * callers never get an info object with zero serial keys. Two properties keyed
    * myVMwareLicenseDetails give a two-element serial key array, kept in property order.
    */
   public static MyVMwareLicenseInfo buildUiMyVMwareLicenseInfo(KeyAnyValue[] myVMwarekeyAnyValue) {
      if (ArrayUtil.isNullOrEmpty(myVMwarekeyAnyValue)) {
         return null;
      }

      List<MyVMwareSerialKeyInfo> infoList = new ArrayList<MyVMwareSerialKeyInfo>();
      for (KeyAnyValue keyAnyValue : myVMwarekeyAnyValue) {
         if (LICENSE_METADATA_KEY.equals(keyAnyValue.getKey())) {
            // The value is cast without a type check; a null value passes the cast and then hits
            // the builder's IllegalArgumentException.
            infoList.add(buildUiMyVMwareSerialKeyInfo((MyVMwareLicenseDetails) keyAnyValue
                  .getValue()));
         }
      }

      if (infoList.isEmpty()) {
         return null;
      }

      MyVMwareLicenseInfo uiInfo = new MyVMwareLicenseInfo();
      uiInfo.setSerialKeysInfo(infoList.toArray(new MyVMwareSerialKeyInfo[infoList.size()]));
      return uiInfo;
   }

   public static MyVMwareSerialKeyInfo buildUiMyVMwareSerialKeyInfo(
         MyVMwareLicenseDetails serviceMyVMwareMetadata) {
      if (serviceMyVMwareMetadata == null) {
         throw new IllegalArgumentException(
               "Unable to build UI My VMware metadata from LS My VMware metadata.");
      }

      MyVMwareSerialKeyInfo info = new MyVMwareSerialKeyInfo();
      info.setVersion(serviceMyVMwareMetadata.getVersion());
      // The data is unwrapped from the binding's binary holder into an array, and the service
      // timestamp is converted to a Date through DateUtil.
      info.setData(serviceMyVMwareMetadata.getData().asArray());
      info.setLastUpdateTimestamp(DateUtil.getDate(serviceMyVMwareMetadata
            .getLastUpdateTimestamp()));

      return info;
   }

   public static MyVMwareLicenseDetails buildServiceMyVMwareLicenseDetails(
         MyVMwareSerialKeyInfo uiMyVMwareSerialKeyInfo) {
      // Version and data are both required; the UI timestamp is not copied back, so the service
      // object carries only version and data.
      if (uiMyVMwareSerialKeyInfo == null || uiMyVMwareSerialKeyInfo.getVersion() == null
            || uiMyVMwareSerialKeyInfo.getData() == null) {
         throw new IllegalArgumentException(
               "Unable to build LS My VMware metadata from UI My VMware metadata.");
      }

      MyVMwareLicenseDetailsImpl details = new MyVMwareLicenseDetailsImpl();

      details.setVersion(uiMyVMwareSerialKeyInfo.getVersion());
      details.setData(new BinaryImpl(uiMyVMwareSerialKeyInfo.getData()));
      return details;
   }
}
