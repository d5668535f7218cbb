/*
 * One order of a license key; LicenseMetadataUtil flattens it into five properties.
 */
package com.vmware.license.myvmware.client.sync.internal;

import java.util.Date;

public class OrderDetails {
   public String type;
   public String number;
   public long orderQuantity;
   public Date orderDate;
   public String poNumber;
}
