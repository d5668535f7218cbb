/*
 * Drives the license upgrade client against the portal from PortalTestSupport. An eligibility
 * check on one key is expected to complete at once with no eligible keys. Upgrading that same key
 * is expected to fail with a MyVMwareClientException whose message contains "Status: Failed".
 */
package com.vmware.license.myvmware.client.upgrade;

import static com.vmware.license.myvmware.client.PortalTestSupport.portal;
import static com.vmware.license.myvmware.client.PortalTestSupport.signIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.license.myvmware.client.upgrade.impl.MyVMwareLicenseUpgradeClientFactoryImpl;

import org.junit.jupiter.api.Test;

import standin.portal.PortalServer;

class MyVMwareLicenseUpgradeClientTest {

   @Test
   void noKeyIsEligibleAndTheUpgradeIsRefused() throws Exception {
      MyVMwareLicenseUpgradeClient client = new MyVMwareLicenseUpgradeClientFactoryImpl()
            .createClient(portal().resolve(PortalServer.UPGRADE_PATH), signIn());

      String jobId = client.initiateLicenseUpgradeEligibilityCheck(
            new String[] { "HV6S0-AAAAA-BBBBB-CCCCC-00009" });
      // The result is read once, right after the check starts, with no polling, so it must already
      // be complete.
      LicenseUpgradeEligibilityCheckResult result = client.getLicenseUpgradeEligibilityCheckResult(jobId);
      assertTrue(result.isLicenseUpgradeEligibilityCheckComplete());
      assertEquals(0, result.getEligibleKeys().length);

      MyVMwareClientException e = assertThrows(MyVMwareClientException.class,
            () -> client.upgradeLicense("HV6S0-AAAAA-BBBBB-CCCCC-00009"));
      // The message is also the assertion message, so a failure shows the text that did come back.
      assertTrue(e.getMessage().contains("Status: Failed"), e.getMessage());
   }
}
