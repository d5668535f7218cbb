/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vise.util.Version;

import standin.StandInData;

public class VcServiceUtil {

   /**
    * @return whether the data file's VC with the id runs version 6.5 or later
    */
   public static boolean is65VcOrLaterByServerGuid(String serverGuid) {
      for (JsonNode vc : StandInData.get().get("vcs")) {
         if (vc.get("guid").asText().equals(serverGuid)) {
            return new Version(vc.get("version").asText()).compareTo(new Version("6.5")) >= 0;
         }
      }
      return false;
   }
}
