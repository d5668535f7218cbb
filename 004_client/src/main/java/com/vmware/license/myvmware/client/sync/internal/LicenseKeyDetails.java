/*
 * Mutable details of one license key, which LicenseMetadataUtil flattens into metadata. The order
 * and contract arrays may be null or empty there, but accountDetails must be set.
 */
package com.vmware.license.myvmware.client.sync.internal;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

public class LicenseKeyDetails {

   public String productName;
   public String licenseKey;
   public long licenseQuantity;
   public String unitOfMeasure;
   public String folderLocation;
   public String licenseKeyNotes;
   public KeyAnyValue[] customLabels;
   public AccountDetails accountDetails;
   public OrderDetails[] orderDetails;
   public ContractDetails[] contractDetails;
   public ActivityDetails[] activityDetails;
}
