/*
 * Checks the LicenseKey queries through one shared HostProgram started as "administrator". onlyKey
 * turns a single-item result into a map from property name to value. Keys are selected by scope
 * where clause, by relation from a product or inventory object, and by URI. One test closes the
 * shared host to start another under a system property, then recreates the shared host for the
 * tests after it.
 */
package com.vmware.license.client.management;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

/**
 * The LicenseKey jobs from the host program's start, against the VCs' licence manager stand-ins.
 */
class LicenseKeyJobsTest {

   private static final String EAST = "11111111-aaaa-4bbb-8ccc-000000000001";
   private static final String WEST = "11111111-aaaa-4bbb-8ccc-000000000002";
   /**
    * The evaluation key that both VCs report.
    */
   private static final String EVALUATION = "00000-00000-00000-00000-00000";

   private static HostProgram _host;

   @BeforeAll
   static void start() throws Exception {
      _host = new HostProgram("administrator");
   }

   @AfterAll
   static void stop() {
      _host.close();
   }

   /**
    * Asserts no error and exactly one item, so each caller also checks that one key matched; a
    * repeated property name would keep its last value.
    */
   private static Map<String, Object> onlyKey(ResultSet result) {
      assertEquals(null, result.error);
      assertEquals(1, result.items.length);
      Map<String, Object> properties = new HashMap<String, Object>();
      for (PropertyValue value : result.items[0].properties) {
         properties.put(value.propertyName, value.value);
      }
      return properties;
   }

   @Test
   void theKeysOfAVcWithTheirProperties() throws Exception {
      Map<String, Object> key = onlyKey(_host.query(Arrays.asList("LicenseKey", "licenseKey", "name",
            "productName", "used", "isEvaluation", "formattedAssignmentState", "formattedLabel", "--where", "scope=" + EAST)));
      assertEquals(EVALUATION, key.get("licenseKey"));
      assertEquals("Evaluation License", key.get("name"));
      assertEquals("Evaluation Mode", key.get("productName"));
      // On EAST the evaluation key counts 13 used.
      assertEquals(13, key.get("used"));
      assertEquals(true, key.get("isEvaluation"));
      assertEquals("Assigned", key.get("formattedAssignmentState"));
      assertEquals("Lab evaluation", key.get("formattedLabel"));
   }

   @Test
   void theKeysOfAHost() throws Exception {
      // The shared host is closed and the property set before a new HostProgram is created, so the
      // new host starts with the host licence editor.
      _host.close();
      System.setProperty("licensing.licenseKey.editor", "hostLicenseEditor");
      HostProgram host = new HostProgram("administrator");
      try {
         Map<String, Object> key = onlyKey(host.query(Arrays.asList("LicenseKey", "licenseKey", "used",
               "isLicenseAssigned", "--where", "scope=" + WEST)));
         assertEquals(EVALUATION, key.get("licenseKey"));
         // Under the host editor, the same key on WEST counts 3 used.
         assertEquals(3, key.get("used"));
         assertEquals(true, key.get("isLicenseAssigned"));
      } finally {
         // The finally block clears the property and recreates _host, so later tests and stop()
         // find a running shared host whatever the assertions did.
         host.close();
         System.clearProperty("licensing.licenseKey.editor");
         _host = new HostProgram("administrator");
      }
   }

   @Test
   void theKeysRelatedToAProductAndToAnInventoryObject() throws Exception {
      // Both a licence product URN and a host URN relate to the evaluation key.
      for (String source : List.of("urn:vise:LicenseProduct:eval:" + EAST, "urn:vmomi:HostSystem:host-10:" + EAST)) {
         Map<String, Object> key =
               onlyKey(_host.query(Arrays.asList("LicenseKey", "licenseKey", "--relation", "licenseKey:" + source)));
         assertEquals(EVALUATION, key.get("licenseKey"));
      }
      // A product with no key yields zero items, not an error.
      assertEquals(0, _host.query(Arrays.asList("LicenseKey", "licenseKey", "--relation",
            "licenseKey:urn:vise:LicenseProduct:esx-cpuPackage:" + EAST)).items.length);
   }

   @Test
   void aUriThatNamesNoKey() throws Exception {
      // A well-formed URI that names no key yields an error, not an empty result.
      ResultSet result = _host.query(Arrays.asList("LicenseKey", "licenseKey", "--uri",
            "urn:vise:LicenseKey:11111-22222-33333-44444-55555:" + EAST));
      assertEquals("The object does not exist.", result.error.getMessage());
   }
}
