/*
 * Runs licence, product, asset and inventory queries and mutations against one HostProgram that
 * all tests share, started as administrator before the first test and closed after the last. query
 * fails on any result-set error, values picks one named property from each item in order, and
 * error reads the message of an OperationResult or a ValidationResult. Because the host's state is
 * shared, removedAssetsLeaveTheInventory gets the highest @Order, so its removal runs after the
 * tests without an order annotation.
 */
package com.vmware.license.client.cis.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.results.AssetAssignLicenseValidationResult;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.core.model.OperationResult;
import com.vmware.vise.core.model.ValidationResult;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.host.HostProgram;

/**
 * The licence, product and asset jobs, from the host program's start, against the licence-service
 * stand-in: three hosts, two VCs and a cluster in evaluation, no licence but the evaluation one.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ManagementJobsTest {

   private static final String VC = "11111111-aaaa-4bbb-8ccc-000000000001";
   /**
    * The object URI holds the type, the URL-encoded object id (with %3A for each colon inside it)
    * and, after the final colon, the VC id.
    */
   private static final String EVALUATION = "urn:vise:License:urn%3Alicense%3Aevaluation:" + VC;
   private static final String ESX_PRODUCT = "urn:vise:Product:esx.enterprisePlus.cpuPackage:" + VC;
   /**
    * A key the host does not accept; the error of each refused add is expected to contain it.
    */
   private static final String KEY = "AAAAA-BBBBB-CCCCC-DDDDD-EEEEE";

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
    * Every query made through here fails the test if the result set carries an error.
    */
   private static ResultSet query(String... args) throws Exception {
      ResultSet resultSet = _host.query(Arrays.asList(args));
      assertNull(resultSet.error);
      return resultSet;
   }

   private static List<Object> values(ResultSet resultSet, String property) {
      List<Object> values = new ArrayList<Object>();
      for (ResultItem item : resultSet.items) {
         // findFirst().get() throws NoSuchElementException if an item lacks the requested
         // property.
         values.add(Arrays.stream(item.properties).filter(p -> p.propertyName.equals(property))
               .findFirst().get().value);
      }
      return values;
   }

   private static String error(Object result) {
      // Any result that is not an OperationResult is cast to ValidationResult, so any other type
      // throws ClassCastException.
      Exception error = result instanceof OperationResult ? ((OperationResult) result).error
            : ((ValidationResult) result).error;
      // Returns null when the result has no error, which the validation assertions rely on.
      return error == null ? null : error.getMessage();
   }

   @Test
   void licensesOfAScopeByTypeAndAssignmentAndOfAProduct() throws Exception {
      assertEquals(List.of("Evaluation License"), values(query("License", "name", "--where", "scope=" + VC), "name"));
      // Repeated --where conditions combine. The evaluation licence counts as assigned, but it is
      // not a subscription licence.
      assertEquals(1, query("License", "name", "--where", "scope=" + VC, "--where", "licenseAssigned=true").items.length);
      assertEquals(0, query("License", "name", "--where", "scope=" + VC, "--where", "licenseType=SUBSCRIPTION").items.length);
      // Reached through the product relation, the evaluation licence is reported as not removable.
      assertEquals(List.of(false), values(query("License", "isRemovable", "--relation", "licenses:" + ESX_PRODUCT), "isRemovable"));
   }

   @Test
   void productsOfAScopeAndOfALicense() throws Exception {
      assertEquals(List.of("Example Hypervisor 8 Enterprise Plus", "Example Management Server 8 Standard",
            "Example Storage 8 Advanced"), values(query("Product", "name", "--where", "scope=" + VC), "name"));
      // The evaluation licence relates to all three products of the scope.
      assertEquals(3, query("Product", "name", "--relation", "products:" + EVALUATION).items.length);
   }

   @Test
   void assetsByTypeVcStatePageLicenceProductAndInventoryObject() throws Exception {
      assertEquals(List.of("esx-01.example.test", "esx-02.example.test", "esx-03.example.test"),
            values(query("Asset", "name", "--where", "scope=" + VC, "--where", "type=HOST"), "name"));
      // Adding vcServiceId drops esx-03, so only two hosts carry that VC id.
      assertEquals(List.of("esx-01.example.test", "esx-02.example.test"), values(query("Asset", "name",
            "--where", "scope=" + VC, "--where", "type=HOST", "--where", "vcServiceId=" + VC), "name"));
      // Paging with one result at offset 1 returns the second of the three hosts.
      assertEquals(List.of("esx-02.example.test"), values(query("Asset", "name", "--where", "scope=" + VC,
            "--where", "type=HOST", "--where", "maxResultObjects=1", "--where", "offset=1"), "name"));
      // An owner filter that matches nothing returns no items.
      assertEquals(0, query("Asset", "name", "--where", "scope=" + VC, "--where", "owner=nobody",
            "--where", "type=HOST").items.length);
      // The "asset" property carries the whole Asset object; the cluster is the one asset in
      // evaluation state.
      Asset asset = (Asset) values(query("Asset", "asset", "--where", "scope=" + VC, "--where", "type=CLUSTER",
            "--where", "licenseState=EVALUATION"), "asset").get(0);
      assertEquals(AssetLicenseState.EVALUATION, asset.getLicenseState());
      assertEquals(3, query("Asset", "name", "--relation", "assets:" + ESX_PRODUCT, "--where", "type=HOST").items.length);
      // Both VCs are assets of the evaluation licence.
      assertEquals(2, query("Asset", "name", "--relation", "assets:" + EVALUATION, "--where", "type=VC").items.length);
      // A relation from an inventory object URI leads to that host's asset: host-10 maps to
      // esx-01.
      assertEquals(List.of("esx-01.example.test"), values(query("Asset", "name",
            "--relation", "assets:urn:vmomi:HostSystem:host-10:" + VC), "name"));
      // Addressing the asset by its own URI with the encoded id host-11 returns esx-02.
      assertEquals(List.of("esx-02.example.test"), values(query("Asset", "name",
            "--uri", "urn:vise:Asset:asset%3Ahost-11:" + VC), "name"));
   }

   @Test
   void inventoryObjectsRelatedToALicenceOrProduct() throws Exception {
      ResultSet hosts = query("HostSystem", "--relation", "hosts:" + ESX_PRODUCT);
      // The related host is returned as a managed object reference, with VC as its third
      // constructor argument.
      assertEquals(new ManagedObjectReference("HostSystem", "host-10", VC), hosts.items[0].resourceObject);
      assertEquals(3, hosts.items.length);
      // The folder relation returns one item for each of the two VCs.
      assertEquals(2, query("Folder", "--relation", "vcs:" + EVALUATION).items.length);
   }

   @Test
   void newKeysAreRefusedInPreviewAndAdd() throws Exception {
      String spec = "{\"scope\":{\"id\":\"" + VC + "\"},\"name\":\"L1\",\"serialKeys\":[\"" + KEY + "\"]}";
      // mutate takes the operation, a target URI or "-", the spec type and the spec as JSON; "-"
      // is used where the spec names its own scope. The first result of the array carries the
      // refusal.
      Object[] preview = (Object[]) _host.mutate("validate", "-", "AddLicensePreviewSpec", spec);
      assertTrue(error(preview[0]).contains(KEY));
      Object[] added = (Object[]) _host.mutate("add", "-", "LicenseCreateSpec", spec);
      assertTrue(error(added[0]).contains(KEY));
   }

   @Test
   void theEvaluationLicenceCannotBeEditedOrRemoved() throws Exception {
      Object edited = _host.mutate("apply", EVALUATION, "LicenseUpdateSpec",
            "{\"uri\":\"" + EVALUATION + "\",\"name\":\"Renamed\"}");
      // Editing and removing the evaluation licence give the same message.
      assertEquals("The evaluation license cannot be changed or assigned.", error(edited));
      Object[] removed = (Object[]) _host.mutate("remove", EVALUATION, "LicensesRemoveSpec", "{}");
      assertEquals("The evaluation license cannot be changed or assigned.", error(removed[0]));
   }

   @Test
   void assigningIsValidatedAndRefused() throws Exception {
      String host = "urn:vise:Asset:asset%3Ahost-11:" + VC;
      Object[] validation = (Object[]) _host.mutate("validate", host, "AssetAssignLicenseValidateSpec",
            "{\"licenseRef\":\"" + EVALUATION + "\",\"assetType\":\"HOST\"}");
      // Validation succeeds and reports the targeted host as esx-02.
      assertNull(error(validation[0]));
      AssetAssignLicenseValidationResult result =
            (AssetAssignLicenseValidationResult) ((ValidationResult) validation[0]).result;
      assertEquals("esx-02.example.test", result.assets[0].getName());

      Object[] assigned = (Object[]) _host.mutate("apply", host, "AssetAssignLicenseSpec",
            "{\"licenseRef\":\"" + EVALUATION + "\"}");
      // The actual assignment is refused even though validation passed.
      assertNotNull(error(assigned[0]));
      // Creating a licence with the unaccepted key against the asset target is also refused, and
      // the error names the key.
      Object[] withNewKey = (Object[]) _host.mutate("apply", host, "LicenseCreateSpec",
            "{\"scope\":{\"id\":\"" + VC + "\"},\"name\":\"L1\",\"serialKeys\":[\"" + KEY + "\"]}");
      assertTrue(error(withNewKey[0]).contains(KEY));
   }

   @Test
   @Order(Integer.MAX_VALUE)
   void removedAssetsLeaveTheInventory() throws Exception {
      String host = "urn:vise:Asset:asset%3Ahost-20:" + VC;
      Object[] removed = (Object[]) _host.mutate("remove", host, "AssetRemoveSpec", "{}");
      assertNull(error(removed[0]));
      // After the removal, the asset's URI finds nothing; a second removal fails with an error
      // naming the decoded id asset:host-20.
      assertEquals(0, query("Asset", "name", "--uri", host).items.length);
      Object[] again = (Object[]) _host.mutate("remove", host, "AssetRemoveSpec", "{}");
      assertTrue(error(again[0]).contains("asset:host-20"));
   }

   @Test
   void aHostBeingAddedIsCheckedFromItsConnectInfo() throws Exception {
      // Describes a host not yet in the inventory, with its name, product, CPU counts and an
      // evaluation license.
      String connectInfo = "{\"host\":{\"config\":{\"name\":\"esx-new.example.test\",\"product\":"
            + "{\"licenseProductName\":\"VMware ESX Server\",\"licenseProductVersion\":\"8.0\"}},"
            + "\"hardware\":{\"numCpuPkgs\":2,\"numCpuCores\":16}},\"license\":{\"evaluation\":{}}}";
      ValidationResult validation = (ValidationResult) _host.mutate("validate", "-",
            "AssetAssignLicenseConnectInfoValidateSpec",
            "{\"scope\":{\"id\":\"" + VC + "\"},\"connectInfo\":" + connectInfo + "}");
      assertNull(validation.error);
      Asset asset = ((AssetAssignLicenseValidationResult) validation.result).assets[0];
      assertEquals("esx-new.example.test", asset.getName());
      // The new host comes back from the connect info as unlicensed.
      assertEquals(AssetLicenseState.UNLICENSED, asset.getLicenseState());

      // Validating a subscription assignment from the same connect info also succeeds and names
      // the same host.
      ValidationResult subscription = (ValidationResult) _host.mutate("validate", "-",
            "AssetAssignSubscriptionConnectInfoValidateSpec", "{\"scope\":{\"id\":\"" + VC + "\"},"
                  + "\"subscriptionLicenseRef\":\"" + EVALUATION + "\",\"connectInfo\":" + connectInfo + "}");
      assertNull(subscription.error);
      assertEquals("esx-new.example.test",
            ((AssetAssignLicenseValidationResult) subscription.result).assets[0].getName());
   }
}
