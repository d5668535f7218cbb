/*
 * Checks the LicensingGlobalData query of a host program started first as an administrator, then
 * as an operator. Each query passes an object URI: with nothing after the final colon it answers
 * for the local VC, and with VC_WEST it answers for that VC.
 */
package com.vmware.license.client.cis.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.cis.global.ds.LicensingGlobalData;
import com.vmware.vise.data.query.ResultSet;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

class LicensingGlobalDataTest {

   private static final String VC_WEST = "11111111-aaaa-4bbb-8ccc-000000000002";

   private static ResultSet query(HostProgram host, String uri) throws Exception {
      return host.query(Arrays.asList("LicensingGlobalData", "licensingGlobalData", "--uri", uri));
   }

   private static LicensingGlobalData data(ResultSet resultSet) {
      assertNull(resultSet.error);
      // Takes the first property of the first item and fails if the query reported an error.
      return (LicensingGlobalData) resultSet.items[0].properties[0].value;
   }

   @Test
   void anAdministratorAndAnOperatorGetTheirOwnRights() throws Exception {
      try (HostProgram host = new HostProgram("administrator")) {
         LicensingGlobalData data = data(query(host, "urn:vise:LicensingGlobalData:"));
         assertTrue(data.isLicensingAdminPrivilegeGranted());
         assertTrue(data.isUserMemberOfLicensingAdminGroup());
         assertFalse(data.isDataReplicationDelayed());
         assertEquals("11111111-aaaa-4bbb-8ccc-000000000001", data.getLocalVcId());

         // A License query scoped to VC_WEST returns no items for the administrator.
         assertEquals(0, query(host, "urn:vise:License:abc:" + VC_WEST).items.length);
      }
      try (HostProgram host = new HostProgram("operator")) {
         LicensingGlobalData local = data(query(host, "urn:vise:LicensingGlobalData:"));
         assertFalse(local.isLicensingAdminPrivilegeGranted());
         assertFalse(local.isUserMemberOfLicensingAdminGroup());
         // The operator has no licensing rights on the local VC but holds the admin privilege on
         // VC_WEST.
         assertTrue(data(query(host, "urn:vise:LicensingGlobalData:" + VC_WEST)).isLicensingAdminPrivilegeGranted());
      }
   }
}
