/*
 * The example of 004_client as a library: its licence-upgrade client against the portal stand-in
 * (eligibility check, its status, an upgrade), then, in the licence service's part, the sync
 * manager's preview of an inventory report file with its inactive- and upgraded-licences reports,
 * and the inactive licences of the same inventory.
 *   REPORT-FILE KEY...   (the keys are checked for upgrade and make up the inventory's licences)
 */
package example.portal;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.license.myvmware.client.authn.AuthenticationConfig;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.authn.impl.AuthenticationTokenFactoryImpl;
import com.vmware.license.myvmware.client.sync.MyVMwareUtil;
import com.vmware.license.myvmware.client.sync.internal.MyVMwareSyncPreviewResult;
import com.vmware.license.myvmware.client.sync.internal.impl.MyVMwareSyncManagerImpl;
import com.vmware.license.myvmware.client.upgrade.LicenseUpgradeEligibilityCheckResult;
import com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClient;
import com.vmware.license.myvmware.client.upgrade.impl.MyVMwareLicenseUpgradeClientFactoryImpl;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseProductCapability;
import com.vmware.vim.binding.cis.license.LicenseProductRestriction;
import com.vmware.vim.binding.cis.license.Product;
import com.vmware.vim.binding.cis.license.ProductFamily;
import com.vmware.vim.binding.cis.license.SerialKeyLicenseInfo;
import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.StandInData;
import standin.portal.PortalServer;

/**
 * Runs the upgrade part fully before the sync part, and each part creates and releases its own
 * server, client or inventory.
 */
public final class LicenseUpgradeAndSyncExample {

   /**
    * The first status request counts toward this limit, so at most 10 requests and 9 sleeps of
    * 1000 ms, about 9 s of waiting, happen before the result is printed, complete or not.
    */
   private static final int POLLS_MAX = 10;
   private static final long POLL_INTERVAL_MS = 1000;

   private LicenseUpgradeAndSyncExample() {
   }

   /**
    * Runs the example: {@code REPORT-FILE KEY...}.
    */
   public static void main(String[] args) throws Exception {
      // At least one key is needed, since the upgrade step uses keys[0]; with fewer arguments the
      // usage line goes to standard error and main returns without an error status.
      if (args.length < 2) {
         System.err.println("usage: REPORT-FILE KEY...");
         return;
      }
      // Every argument after the first is a key, so "r.csv K1 K2" gives keys [K1, K2], and the
      // same array feeds both parts.
      String[] keys = Arrays.copyOfRange(args, 1, args.length);
      upgrade(keys);
      // The report file is read only after the upgrade part has finished, so a missing file fails
      // after the portal calls.
      sync(Files.readAllBytes(Paths.get(args[0])), keys);
   }

   /**
    * Checks the keys for upgrade at the portal stand-in, polls the check and asks to upgrade the
    * first key, printing what the client reports.
    */
   private static void upgrade(String[] keys) throws Exception {
      PortalServer portal = new PortalServer();
      portal.start(0);
      try {
         // The portal section supplies the client credentials and the first user, whose name and
         // password are exchanged for a token before any client exists.
         JsonNode data = StandInData.get().get("portal");
         JsonNode user = data.get("users").get(0);
         URI baseUri = portal.getBaseUri();
         AuthenticationToken token = new AuthenticationTokenFactoryImpl(new AuthenticationConfig(
               baseUri.resolve(PortalServer.TOKEN_PATH), data.get("clientId").asText(),
               data.get("clientSecret").asText()))
               .createToken(user.get("username").asText(), user.get("password").asText());
         MyVMwareLicenseUpgradeClient client = new MyVMwareLicenseUpgradeClientFactoryImpl()
               .createClient(baseUri.resolve(PortalServer.UPGRADE_PATH), token);
         // The inner finally closes the client even when a check call throws, and the outer one
         // then stops the server, shutting down in reverse order of creation.
         try {
            String jobId = client.initiateLicenseUpgradeEligibilityCheck(keys);
            LicenseUpgradeEligibilityCheckResult check = client.getLicenseUpgradeEligibilityCheckResult(jobId);
            // The loop starts at 1 because the request just above is the first poll, and it stops
            // early once the check reports complete.
            for (int i = 1; i < POLLS_MAX && !check.isLicenseUpgradeEligibilityCheckComplete(); i++) {
               Thread.sleep(POLL_INTERVAL_MS);
               check = client.getLicenseUpgradeEligibilityCheckResult(jobId);
            }
            System.out.println("eligibility check " + jobId + ": complete "
                  + check.isLicenseUpgradeEligibilityCheckComplete() + ", eligible keys "
                  + Arrays.toString(check.getEligibleKeys()));
            // A refused upgrade is printed and swallowed so that the cleanup still runs normally;
            // any other exception propagates after both finally blocks.
            try {
               System.out.println("upgraded: "
                     + Arrays.toString(client.upgradeLicense(keys[0]).getUpgradedKeys()));
            } catch (MyVMwareClientException e) {
               System.out.println("upgrade refused: " + e.getMessage());
            }
         } finally {
            client.close();
         }
      } finally {
         portal.stop();
      }
   }

   /**
    * Previews the sync of the report over an inventory of one licence a key, as the licence service
    * does, with a licence server that refuses every key, and prints the preview, its reports and the
    * inventory's inactive licences.
    */
   private static void sync(byte[] report, String[] keys) throws Exception {
      // Builds one licence for each key, in the same order as the arguments.
      License[] inventory = new License[keys.length];
      for (int i = 0; i < keys.length; i++) {
         inventory[i] = license(keys[i]);
      }
      // The second lambda returns the licences it is given unchanged.
      MyVMwareSyncPreviewResult preview = new MyVMwareSyncManagerImpl(false, true).previewMyVMwareSync(
            report, inventory, licenseKeys -> {
               System.out.println("licence server refuses " + Arrays.toString(licenseKeys));
               return new LicenseInfo[0];
            }, licenses -> licenses);
      // Only the count of new licences is printed, while matched and inactive unassigned licences
      // are shown by their keys.
      System.out.println("preview: parse result " + preview.myVMwareReportParseResultCode
            + ", inventory licences " + preview.inventoryLicensesTotal
            + ", matched " + keysOf(preview.matchedLicenses)
            + ", new " + preview.newLicenses.length
            + ", inactive unassigned " + keysOf(preview.inactiveUnassignedLicenses));
      print("inactive licences report", preview.inactiveLicensesReport);
      print("upgraded licences report", preview.upgradedLicensesReport);
      // Asked directly with the same report bytes and inventory, independently of the preview;
      // only the keys of the returned map are printed.
      System.out.println("inactive inventory licences: "
            + MyVMwareUtil.findInactiveInventoryLicenses(report, inventory).keySet());
   }

   /**
    * Builds the smallest licence the sync needs: a product named after the key in one family, one
    * restriction with one empty capability and a cost unit limit of 1, and serial-key info holding
    * just that key.
    */
   private static License license(String key) {
      ProductFamily family = new ProductFamily();
      family.setName("Inventory");
      Product product = new Product();
      product.setName("Product of " + key);
      product.setFamily(family);
      CostUnitLimit limit = new CostUnitLimit();
      limit.setValue(1);
      LicenseProductRestriction restriction = new LicenseProductRestriction();
      restriction.setProduct(product);
      restriction.setCapability(new LicenseProductCapability[] { new LicenseProductCapability() });
      restriction.setCostUnitsLimit(new CostUnitLimit[] { limit });
      SerialKeyLicenseInfo info = new SerialKeyLicenseInfo();
      info.setSerialKeys(new String[] { key });
      info.setRestrictions(new LicenseProductRestriction[] { restriction });
      License license = new License();
      license.setInfo(info);
      return license;
   }

   /**
    * Joins the serial keys of all licences with single spaces inside brackets: licences with keys
    * [A] and [B, C] give "[A B C]", and an empty array gives "[]". It relies on each info being a
    * SerialKeyLicenseInfo, as license() builds it.
    */
   private static String keysOf(License[] licenses) {
      StringBuilder keys = new StringBuilder();
      for (License license : licenses) {
         // A separator is added only once the builder already holds text, so there is no leading
         // space.
         keys.append(keys.length() == 0 ? "" : " ")
               .append(String.join(" ", ((SerialKeyLicenseInfo) license.getInfo()).getSerialKeys()));
      }
      return "[" + keys + "]";
   }

   /**
    * A null report content prints "title: none"; otherwise the content is decoded as UTF-8 and
    * printed as it is, with no added newline.
    */
   private static void print(String title, InactiveLicensesReport report) throws IOException {
      byte[] content = MyVMwareUtil.getInactiveLicensesReportContent(report);
      System.out.println(title + ":" + (content == null ? " none" : ""));
      if (content != null) {
         System.out.print(new String(content, StandardCharsets.UTF_8));
      }
   }
}
