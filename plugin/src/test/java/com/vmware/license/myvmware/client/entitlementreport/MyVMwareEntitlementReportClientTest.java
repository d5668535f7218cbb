/*
 * Drives the entitlement report client against the server from PortalTestSupport. It lists
 * accounts, walks one account's folder tree, and generates and downloads a report for one
 * sub-folder. It also covers an unknown account, wrong credentials and an unreachable host. Each
 * client is built from the entitlement path resolved against a base URI, with a fresh sign-in
 * token. Failures are expected as MyVMwareClientException carrying a reason type, except the
 * unreachable host, which must raise TimeoutException.
 */
package com.vmware.license.myvmware.client.entitlementreport;

import static com.vmware.license.myvmware.client.PortalTestSupport.portal;
import static com.vmware.license.myvmware.client.PortalTestSupport.signIn;
import static com.vmware.license.myvmware.client.PortalTestSupport.tokenFactory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.license.myvmware.client.MyVMwareClientException.ReasonType;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec;
import com.vmware.license.myvmware.client.entitlementreport.impl.MyVMwareEntitlementReportClientFactoryImpl;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

import standin.portal.PortalServer;

class MyVMwareEntitlementReportClientTest {

   /**
    * The base is a parameter, but the tests here pass only portal(); the unreachable case builds
    * its client directly.
    */
   private static MyVMwareEntitlementReportClient client(URI base) throws Exception {
      return new MyVMwareEntitlementReportClientFactoryImpl().createClient(
            base.resolve(PortalServer.ENTITLEMENT_PATH), signIn());
   }

   @Test
   void listsAccountsAndFoldersAndDownloadsTheReportOfTheChosenFolder() throws Exception {
      MyVMwareEntitlementReportClient client = client(portal());

      EntitlementAccount[] accounts = client.getEntitlementAccounts();
      assertEquals(2, accounts.length);
      assertEquals("110000001", accounts[0].getEaNumber());
      assertEquals("Example Corp", accounts[0].getEaName());

      RootFolder root = client.getEntitlementAccountFolders("110000001");
      assertEquals("1000", root.getFolderId());
      assertEquals("110000001", root.getEaNumber());
      // The second sub-folder is checked for its name and for having exactly one sub-folder of its
      // own.
      assertEquals(2, root.getSubFolders().length);
      assertEquals("Datacenter West", root.getSubFolders()[1].getFolderName());
      assertEquals(1, root.getSubFolders()[1].getSubFolderCount());

      // The spec asks for one account and one folder id within it; the two trailing arguments are
      // left null.
      String jobId = client.initiateEntitlementReportGeneration(new EntitlementReportGenerationSpec(
            new EntitlementReportAccountFolderSpec[] {
               new EntitlementReportAccountFolderSpec("110000001", new String[] { "1001" }) },
            null, null));
      // Completion is checked once, right after the job starts, with no polling, so the job must
      // already be done.
      assertTrue(client.isEntitlementReportGenerationComplete(jobId));
      // The report is read as UTF-8 CSV. The asserts need a quoted header, the key and folder name
      // from the chosen folder, and no key from another folder.
      String report = new String(client.getEntitlementReport(jobId).getData(), StandardCharsets.UTF_8);
      assertTrue(report.startsWith("\"Account Number\",\"Account Name\""));
      assertTrue(report.contains("HV7E1-0A1B2-C3D4E-5F6G7-00001"));
      assertTrue(report.contains("\"Datacenter East\""));
      assertTrue(!report.contains("MS7S1-1B2C3-D4E5F-6G7H8-00002"), "a folder not asked for");
   }

   @Test
   void anUnknownAccountIsNotFound() throws Exception {
      MyVMwareClientException e = assertThrows(MyVMwareClientException.class,
            () -> client(portal()).getEntitlementAccountFolders("999"));
      assertEquals(ReasonType.RESOURCE_NOT_FOUND, e.getReasonType());
   }

   @Test
   void wrongCredentialsAreUnauthorizedAndARefusedConnectionTimesOut() throws Exception {
      MyVMwareClientException e = assertThrows(MyVMwareClientException.class,
            () -> tokenFactory().createToken("buyer@example.com", "wrong"));
      assertEquals(ReasonType.ACCESS_UNAUTHORIZED, e.getReasonType());

      int closedPort;
      // Binding port 0 gets a free port from the OS. The try-with-resources closes it at once,
      // leaving a port where nothing listens, so connections to it are refused.
      try (ServerSocket socket = new ServerSocket(0)) {
         closedPort = socket.getLocalPort();
      }
      MyVMwareEntitlementReportClient unreachable = new MyVMwareEntitlementReportClientFactoryImpl()
            .createClient(URI.create("http://127.0.0.1:" + closedPort), signIn());
      // The test expects the refused connection to surface as TimeoutException, not as
      // MyVMwareClientException.
      assertThrows(TimeoutException.class, unreachable::getEntitlementAccounts);
   }
}
