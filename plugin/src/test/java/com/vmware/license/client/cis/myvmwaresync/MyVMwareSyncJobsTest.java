/*
 * Exercises the sync jobs end to end through one HostProgram that is started as "administrator"
 * before all tests and closed after them, so every test shares its state. Each step sends a query,
 * or a "validate" or "apply" mutation whose spec is a JSON string. The step then casts the
 * returned ResultSet, ValidationResult or OperationResult to check its result or error message.
 * The offline path previews a Base64 report and then commits a spec. The online path chains
 * sign-in, folder listing, report generation, status and preview, passing the token and task id
 * from one call to the next.
 */
package com.vmware.license.client.cis.myvmwaresync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncCheckReportGenerationStatusResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncCredentialsResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncFoldersResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncInitiateReportGenerationResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.vise.core.model.OperationResult;
import com.vmware.vise.core.model.ValidationResult;
import com.vmware.vise.data.query.ResultSet;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

/**
 * The portal sync jobs from the host program's start, against the licence-service and portal
 * stand-ins.
 */
class MyVMwareSyncJobsTest {

   /**
    * VC id that scopes every query and spec in this class.
    */
   private static final String VC = "11111111-aaaa-4bbb-8ccc-000000000001";
   /**
    * JSON fragment spliced into the spec strings; where clauses use the different
    * "scope=<class>{json}" form shown in theLastSyncIsRecorded.
    */
   private static final String SCOPE = "\"scope\":{\"id\":\"" + VC + "\"}";
   /**
    * Column names row of an offline report; a file without it fails preview with "The report has
    * no column names row".
    */
   private static final String HEADER = "Account Number,Account Name,Product Name,License Key,License Quantity,"
         + "Unit of Measure,Folder Location,License Key Notes,Custom Label 1,Custom Label 2,Custom Label 3,"
         + "Custom Label 4,Custom Label 5,Custom Label 6,Custom Label 7,Custom Label 8,Custom Label 9,"
         + "Custom Label 10,Type,Number,Order Quantity,Order Date,License Coverage Start Date,"
         + "License Coverage End Date,Support Level,ELA Flag";

   /**
    * Shared by all tests, so a test must not close it; only stop() does.
    */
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
    * Sends "-" where the apply calls send a URN, and casts the outcome; callers read either error
    * or result from it.
    */
   private static ValidationResult validate(String specClass, String json) throws Exception {
      return (ValidationResult) _host.mutate("validate", "-", specClass, json);
   }

   /**
    * Joins the lines with CRLF, encodes them as UTF-8 and then Base64, which is the form the
    * myVMwareFileContent field carries; for example, file("not", "a report") encodes "not\r\na
    * report".
    */
   private static String file(String... lines) {
      return Base64.getEncoder().encodeToString(String.join("\r\n", lines).getBytes(StandardCharsets.UTF_8));
   }

   @Test
   void theLastSyncIsRecorded() throws Exception {
      String scope = "scope=com.vmware.license.client.cis.ds.LicenseUiScope{\"id\":\"" + VC + "\"}";
      // Precondition: no sync info exists for this scope before the commit below.
      assertEquals(0, _host.query(Arrays.asList("MyVMwareSyncInfo", "myVMwareSyncInfo", "--where", scope)).items.length);

      // A commit with only empty create, update and removal lists still records the sync context,
      // whose username is read back below.
      OperationResult sync = (OperationResult) _host.mutate("apply", "urn:vise:MyVMwareSyncInfo:sync",
            "MyVMwareSyncCommitSpec", "{" + SCOPE + ",\"myVMwareLicenseUpdateSpecs\":[],\"myVMwareLicenseCreateSpecs\":[],"
                  + "\"licenseUrisForRemoval\":[],\"myVMwareSyncContext\":{\"myVMwareUsername\":\"buyer@example.com\"}}");
      assertNull(sync.error);

      ResultSet after = _host.query(Arrays.asList("MyVMwareSyncInfo", "myVMwareSyncInfo", "--where", scope));
      // The sync info is the first property of the first item.
      MyVMwareSyncInfo info = (MyVMwareSyncInfo) after.items[0].properties[0].value;
      assertEquals("buyer@example.com", info.getMyVMwareSyncContext().getMyVMwareUsername());
   }

   @Test
   void anOfflineReportIsPreviewedWithItsKeysRefusedAndAMalformedOneRejected() throws Exception {
      // Two data rows under the full header, each an ORDER line with its own key.
      String report = file(HEADER,
            "110000001,Example Corp,Example Hypervisor,HV7E1-0A1B2-C3D4E-5F6G7-00001,16,CPU,East,,,,,,,,,,,,ORDER,O-1,16,2024-02-10,,,,",
            "110000001,Example Corp,Example Storage,ST7A1-2C3D4-E5F6G-7H8I9-00003,8,CPU,East,,,,,,,,,,,,ORDER,O-2,8,2024-02-11,,,,");
      ValidationResult preview = validate("MyVMwareSyncPreviewSpec", "{" + SCOPE + ",\"myVMwareFileContent\":\"" + report + "\"}");
      assertNull(preview.error);
      MyVMwareSyncPreviewResult result = (MyVMwareSyncPreviewResult) preview.result;
      // A readable report yields no error, but here it is flagged as not in the correct format and
      // offers nothing to add, unlike the headerless file below, which fails outright.
      assertFalse(result.isMyVMwareFileInCorrectFormat);
      assertEquals(0, result.licensesForAdd.length);

      ValidationResult malformed = validate("MyVMwareSyncPreviewSpec",
            "{" + SCOPE + ",\"myVMwareFileContent\":\"" + file("not", "a report") + "\"}");
      assertEquals("The report has no column names row", malformed.error.getMessage());

      // Creating a licence from the report's first key must fail; the message is also passed as
      // the assertion text so it shows up on failure.
      OperationResult commit = (OperationResult) _host.mutate("apply", "urn:vise:MyVMwareSyncInfo:sync",
            "MyVMwareSyncCommitSpec", "{" + SCOPE + ",\"myVMwareLicenseUpdateSpecs\":[],\"licenseUrisForRemoval\":[],"
                  + "\"myVMwareLicenseCreateSpecs\":[{\"name\":\"License 2\",\"serialKeys\":[\"HV7E1-0A1B2-C3D4E-5F6G7-00001\"]}]}");
      assertTrue(commit.error.getMessage().contains("refused"), commit.error.getMessage());
   }

   @Test
   void anOnlineSyncSignsInListsFoldersMakesTheReportAndPreviewsIt() throws Exception {
      // A wrong password and empty credentials both yield the same message.
      assertEquals("The user name or password is not correct.", validate("MyVMwareOnlineSyncCredentialsSpec",
            "{\"authenticationInfo\":{\"username\":\"buyer@example.com\",\"password\":\"wrong\"}}").error.getMessage());
      assertEquals("The user name or password is not correct.", validate("MyVMwareOnlineSyncCredentialsSpec",
            "{\"authenticationInfo\":{\"username\":\"\",\"password\":\"\"}}").error.getMessage());

      // A successful sign-in returns the entitlement accounts and an authentication token.
      MyVMwareOnlineSyncCredentialsResult credentials = (MyVMwareOnlineSyncCredentialsResult) validate(
            "MyVMwareOnlineSyncCredentialsSpec",
            "{\"authenticationInfo\":{\"username\":\"buyer@example.com\",\"password\":\"Buyer-pass-1\"}}").result;
      assertEquals("110000001 - Example Corp", credentials.entitlementAccounts[0].getFormattedEaName());
      // Every later online spec authenticates with this token fragment alone, without the
      // password.
      String token = "\"authenticationInfo\":{\"authenticationToken\":{\"tokenValue\":\""
            + credentials.authenticationInfo.getAuthenticationToken().getTokenValue() + "\"}}";

      MyVMwareOnlineSyncFoldersResult folders = (MyVMwareOnlineSyncFoldersResult) validate(
            "MyVMwareOnlineSyncFoldersSpec", "{" + token + ",\"eaNumber\":\"110000001\"}").result;
      assertEquals(3, folders.folders.length);

      // Starting generation for folder 1001 of account 110000001 returns the task id that the
      // status and preview specs refer to.
      String taskId = ((MyVMwareOnlineSyncInitiateReportGenerationResult) validate(
            "MyVMwareOnlineSyncInitiateReportGenerationSpec", "{" + token + ",\"accountsToFolderIds\":"
                  + "[{\"entitlementAccountId\":\"110000001\",\"folderIds\":[\"1001\"]}]}").result).reportGenerationTaskId;
      // The status is already generated on the first check, so the test does no polling.
      assertTrue(((MyVMwareOnlineSyncCheckReportGenerationStatusResult) validate(
            "MyVMwareOnlineSyncCheckReportGenerationStatusSpec",
            "{" + token + ",\"reportGenerationTaskId\":\"" + taskId + "\"}").result).isReportGenerated);

      // The preview needs the token, the scope and the task id, and nests the same kind of result
      // as the offline preview.
      MyVMwareOnlineSyncPreviewResult preview = (MyVMwareOnlineSyncPreviewResult) validate(
            "MyVMwareOnlineSyncPreviewSpec", "{" + token + "," + SCOPE + ",\"reportGenerationTaskId\":\"" + taskId + "\"}").result;
      assertFalse(preview.syncPreviewResult.isMyVMwareFileInCorrectFormat);
   }
}
