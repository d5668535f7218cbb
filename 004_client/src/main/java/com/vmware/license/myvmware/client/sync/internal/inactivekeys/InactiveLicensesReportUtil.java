/*
 * Looks up and copies MyVMware activity records for the inactive-key reports.
 * findActivityForSerialKey scans an activity array for the first entry whose masked source keys
 * match an unmasked serial key, testing each entry with containsSerialKeyMasked.
 * cloneActivityDetails gives callers a copy whose fields they can change.
 */
package com.vmware.license.myvmware.client.sync.internal.inactivekeys;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.sync.internal.ActivityDetails;
import com.vmware.license.myvmware.client.sync.internal.misc.LicenseUtil;

public class InactiveLicensesReportUtil {

   /**
    * Shallow copy: the sourceKeysMasked array is shared with the original, so only the other
    * fields can be changed independently.
    */
   public static ActivityDetails cloneActivityDetails(ActivityDetails activityDetails) {
      ActivityDetails activityDetailsCopy = new ActivityDetails();
      activityDetailsCopy.activity = activityDetails.activity;
      activityDetailsCopy.activityDate = activityDetails.activityDate;
      activityDetailsCopy.level = activityDetails.level;
      activityDetailsCopy.performedBy = activityDetails.performedBy;
      activityDetailsCopy.sourceKeysMasked = activityDetails.sourceKeysMasked;
      return activityDetailsCopy;
   }

   /**
    * Returns the first matching activity in array order, or null when the array is null, empty or
    * has no match.
    */
   public static ActivityDetails findActivityForSerialKey(String serialKey,
            ActivityDetails[] activitiesDetails) {
      if (Util.isNullOrEmpty(activitiesDetails)) {
         return null;
      }
      ActivityDetails result = null;
      for (ActivityDetails activityDetails : activitiesDetails) {
         if (containsSerialKeyMasked(activityDetails.sourceKeysMasked, serialKey)) {
            result = activityDetails;
            break;
         }
      }
      return result;
   }

   private static boolean containsSerialKeyMasked(
         String[] serialKeysMasked, String serialKeyToMatchUnmasked) {
      // A null or empty serial key never matches, so the lookup then returns null.
      if (Util.isNullOrEmpty(serialKeysMasked) || Util.isNullOrEmpty(serialKeyToMatchUnmasked)) {
         return false;
      }
      boolean found = false;
      for (String serialKeyMasked : serialKeysMasked) {
         if (LicenseUtil.areEqualMaskedSerialKeys(serialKeyMasked, serialKeyToMatchUnmasked)) {
            found = true;
            break;
         }
      }
      return found;
   }

}
