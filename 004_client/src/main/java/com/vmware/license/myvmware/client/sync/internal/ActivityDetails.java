/*
 * Mutable record of one activity entry for a license key, including masked source keys.
 */
package com.vmware.license.myvmware.client.sync.internal;

import java.util.Date;

public class ActivityDetails {
   public int level;
   public String activity;
   public Date activityDate;
   public String performedBy;
   public String[] sourceKeysMasked;
}
