/*
 * Each test starts its own HostProgram in try-with-resources, sometimes once as "administrator"
 * and once as "operator", to compare what each user sees. value() reads a single property for one
 * object URI. filter() and notifications() report which extension ids and notification flags the
 * user gets.
 */
package com.vmware.license.client.h5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.vim.commons.notifications.NotificationData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

/**
 * The cluster, subscription and HTML client properties, the extension filters and the
 * notifications, from the host program's start.
 */
class PropertyJobsTest {

   private static final String VC = "11111111-aaaa-4bbb-8ccc-000000000001";
   /**
    * Object URNs end in the VC id; the third colon-separated field is the object type.
    */
   private static final String HOST = "urn:vmomi:HostSystem:host-10:" + VC;
   private static final String CLUSTER = "urn:vmomi:ClusterComputeResource:domain-c7:" + VC;
   private static final String FOLDER = "urn:vmomi:Folder:group-d1:" + VC;
   /**
    * Parametrized property: the JSON type argument is appended per query.
    */
   private static final String COUNT_SPEC = "totalAssetsCount=com.vmware.license.client.h5.specs.AssetsTotalCountSpec";

   /**
    * Asserts no error and returns the first property of the first item, so every use must target a
    * single object.
    */
   private static Object value(HostProgram host, String... query) throws Exception {
      ResultSet resultSet = host.query(Arrays.asList(query));
      assertNull(resultSet.error);
      PropertyValue value = resultSet.items[0].properties[0];
      return value.value;
   }

   @Test
   void clusterLicensingSubscriptionAndAssignActions() throws Exception {
      try (HostProgram host = new HostProgram("administrator")) {
         assertEquals(false, value(host, "ClusterComputeResource", "isLicensed", "--uri", CLUSTER));
         for (String object : List.of(HOST, FOLDER, CLUSTER)) {
            // split(":")[2] of "urn:vmomi:HostSystem:host-10:..." gives "HostSystem", the type the
            // query needs.
            String type = object.split(":")[2];
            assertEquals(false, value(host, type, "isSubscribed", "--uri", object));
            assertEquals(true, value(host, type, "isAssignLicenseActionAvailable", "--uri", object));
         }
         // The administrator passes this filter with one extension id.
         assertEquals(List.of("licensing.view.license"), host.filter("EntitlementTypeFilter"));
      }
      try (HostProgram host = new HostProgram("operator")) {
         // The operator lacks the rights, so the assign action is unavailable on the same host.
         assertEquals(false, value(host, "HostSystem", "isAssignLicenseActionAvailable", "--uri", HOST));
      }
   }

   @Test
   void totalAssetsCountsAndAssetsOfInventoryObjects() throws Exception {
      try (HostProgram host = new HostProgram("administrator")) {
         // The inner licence URN is percent-encoded (%3A) so its colons do not split the outer
         // URN.
         String evaluation = "urn:vise:License:urn%3Alicense%3Aevaluation:" + VC;
         String esx = "urn:vise:Product:esx.enterprisePlus.cpuPackage:" + VC;
         assertEquals(3, value(host, "License", COUNT_SPEC + "{\"type\":\"HOST\"}", "--uri", evaluation));
         assertEquals(3, value(host, "Product", COUNT_SPEC + "{\"type\":\"HOST\"}", "--uri", esx));
         // On the global data object, the VC count is 2, against 3 hosts for the licence and the
         // product.
         assertEquals(2, value(host, "LicensingGlobalData", COUNT_SPEC + "{\"type\":\"VC\"}",
               "--uri", "urn:vise:LicensingGlobalData:"));
         // An unsupported type fails with an error whose message names it.
         ResultSet wrongType = host.query(Arrays.asList("LicensingGlobalData", COUNT_SPEC + "{\"type\":\"DISK\"}",
               "--uri", "urn:vise:LicensingGlobalData:"));
         assertTrue(wrongType.error.getMessage().contains("DISK"), wrongType.error.getMessage());

         // The asset property returns a map holding either an "asset" entry or a "notFound" flag.
         Map<?, ?> hostAsset = (Map<?, ?>) value(host, "HostSystem", "asset=HOST", "--uri", HOST);
         assertEquals("esx-01.example.test", ((Asset) hostAsset.get("asset")).getName());
         Map<?, ?> clusterAsset = (Map<?, ?>) value(host, "ClusterComputeResource", "asset=CLUSTER", "--uri", CLUSTER);
         assertEquals("cluster-east", ((Asset) clusterAsset.get("asset")).getName());
         Map<?, ?> vcAsset = (Map<?, ?>) value(host, "Folder", "asset=VC", "--uri", FOLDER);
         assertEquals("vc-east.example.test", ((Asset) vcAsset.get("asset")).getName());
         // An unknown host id yields notFound=true rather than a query error.
         Map<?, ?> unknown = (Map<?, ?>) value(host, "HostSystem", "asset=HOST", "--uri",
               "urn:vmomi:HostSystem:host-99:" + VC);
         assertEquals(true, unknown.get("notFound"));

         assertEquals(true, value(host, "LicensingGlobalData", "isVc65OrLater", "--uri", "urn:vise:LicensingGlobalData:"));
         License[] licenses = (License[]) value(host, "Folder", "licenses", "--uri", FOLDER);
         assertEquals("Evaluation License", licenses[0].getName());
      }
   }

   @Test
   void expirationNotificationsAndTheInstallerFilterFollowTheUsersRights() throws Exception {
      try (HostProgram host = new HostProgram("administrator")) {
         List<NotificationData> notifications = host.notifications();
         // The administrator gets the expiration flag set, while the operator below gets an empty
         // notification map and no installer extension.
         assertEquals(Boolean.TRUE, notifications.get(0).notification.get("licensingExpirationNotifications"));
         assertEquals(List.of("installer.docs.link"), host.filter("AppDefenseInstallerFilter"));
      }
      try (HostProgram host = new HostProgram("operator")) {
         assertTrue(host.notifications().get(0).notification.isEmpty());
         assertEquals(List.of(), host.filter("AppDefenseInstallerFilter"));
      }
   }
}
