/*
 * Checks how license scopes come from UI object URIs and UI scopes, how the resolver maps the
 * licensing scope to TestTopology's local VC, and which VMODL version class
 * LsVmodlVersionSelectorImpl picks for each licence-service version string.
 */
package com.vmware.license.client.cis.ls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.impl.LsVmodlVersionSelectorImpl;
import com.vmware.license.client.cis.ls.scope.impl.ScopeResolverImpl;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.version.dev;
import com.vmware.vim.binding.cis.license.version.version1;
import com.vmware.vim.binding.cis.license.version.version2;
import com.vmware.vim.binding.cis.license.version.version4;
import com.vmware.vim.binding.cis.license.version.version5;

import java.net.URI;

import org.junit.jupiter.api.Test;

class LicenseScopeTest {

   @Test
   void scopesComeFromUiScopesAndObjectUris() throws Exception {
      assertEquals(ManagementUtil.SCOPE_CIS_LICENSING,
            LicenseScopeUtil.getLicenseScopeByUiObjectUri(URI.create("urn:vise:LicensingGlobalData:")));
      // The id after the final colon becomes the scope; with an empty id, the previous check
      // returns the licensing scope.
      assertEquals(new LicenseScope("vc-2"),
            LicenseScopeUtil.getLicenseScopeByUiObjectUri(URI.create("urn:vise:LicensingGlobalData:vc-2")));
      // A license URI built for vc-3 gives back both the scope and the object id it was built
      // from.
      URI licenseUri = UriUtil.buildLicenseUri(URI.create("urn:lic:42"), new LicenseScope("vc-3"));
      assertEquals(new LicenseScope("vc-3"), LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri));
      assertEquals("urn:lic:42", UriUtil.extractObjectIdAsString(licenseUri));

      LicenseUiScope uiScope = new LicenseUiScope();
      // A UI scope with no id set gives no license scope.
      assertNull(LicenseScopeUtil.getLicenseScopeByUiScope(uiScope));
      uiScope.setId("vc-4");
      assertEquals(new LicenseScope("vc-4"), LicenseScopeUtil.getLicenseScopeByUiScope(uiScope));

      ScopeResolverImpl resolver = new ScopeResolverImpl(new TestTopology("7.0.0"));
      // The licensing scope resolves to the single VC in the test topology, which also counts as
      // the local VC.
      assertEquals(TestTopology.VC_ID, resolver.getVcId(ManagementUtil.SCOPE_CIS_LICENSING));
      assertTrue(resolver.isLocalVcScope(new LicenseScope(TestTopology.VC_ID)));
   }

   @Test
   void theVmodlVersionFollowsTheLicenseServiceVersion() {
      assertEquals(version1.class, vmodlVersion("1.0.0"));
      assertEquals(version2.class, vmodlVersion("6.5.0"));
      // Both 6.5.0 and 6.6.1 select version2, so a different patch or minor value within that
      // range does not change the choice.
      assertEquals(version2.class, vmodlVersion("6.6.1"));
      assertEquals(dev.class, vmodlVersion("6.7.0"));
      assertEquals(version4.class, vmodlVersion("6.8.0"));
      assertEquals(version5.class, vmodlVersion("7.0.0"));
      // An empty version string falls back to version1, the same as 1.0.0.
      assertEquals(version1.class, vmodlVersion(""));
   }

   /**
    * A fresh topology for each call means the selector sees only the licence service of the given
    * version, and it is queried for the local VC's scope.
    */
   private static Class<?> vmodlVersion(String licenseServiceVersion) {
      TestTopology topology = new TestTopology(licenseServiceVersion);
      return new LsVmodlVersionSelectorImpl(topology, new ScopeResolverImpl(topology))
            .getLicenseServiceVmodlVersion(new LicenseScope(TestTopology.VC_ID));
   }
}
