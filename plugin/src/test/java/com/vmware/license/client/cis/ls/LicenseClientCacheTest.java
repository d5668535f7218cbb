/*
 * Tests the caching wrapper around a LicenseClientProvider, using CountingProvider to record every
 * client made and disposed. The local licensing scope and the local VC's own scope share one
 * client. Another VC's client is reused until the interval given to the wrapper passes, and
 * destroy disposes every client that was made.
 */
package com.vmware.license.client.cis.ls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.ls.impl.CacheLicenseClientProviderWrapperImpl;
import com.vmware.license.client.cis.ls.scope.impl.ScopeResolverImpl;
import com.vmware.license.client.cis.management.util.ManagementUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LicenseClientCacheTest {

   /** Makes a new client on every call and keeps the clients it was told to dispose of. */
   private static class CountingProvider implements LicenseClientProvider {
      final List<LicenseClient> created = new ArrayList<LicenseClient>();
      final List<LicenseClient> disposed = new ArrayList<LicenseClient>();

      @Override
      public LicenseClient getLicenseClient(LicenseScope scope) {
         // The proxy's methods all return null. Each call yields a new object, so assertSame and
         // assertNotSame can tell the clients apart.
         LicenseClient client = (LicenseClient) Proxy.newProxyInstance(getClass().getClassLoader(),
               new Class<?>[] { LicenseClient.class }, (proxy, method, args) -> null);
         created.add(client);
         return client;
      }

      @Override
      public void disposeLicenseClient(LicenseClient licenseClient) {
         disposed.add(licenseClient);
      }
   }

   @Test
   void localClientsAreSharedOtherScopesCachedUntilTheIntervalAndAllDisposedAtTheEnd() throws Exception {
      CountingProvider provider = new CountingProvider();
      // The topology makes TestTopology.VC_ID the local VC; 200 is the expiry interval that the
      // sleep below outlasts.
      CacheLicenseClientProviderWrapperImpl cache = new CacheLicenseClientProviderWrapperImpl(
            provider, new ScopeResolverImpl(new TestTopology("7.0.0")), 200);

      LicenseClient local = cache.getLicenseClient(ManagementUtil.SCOPE_CIS_LICENSING);
      // SCOPE_CIS_LICENSING resolves to the local VC, so it gets the same client as an explicit
      // scope for vc-1.
      assertSame(local, cache.getLicenseClient(new LicenseScope(TestTopology.VC_ID)));
      LicenseClient other = cache.getLicenseClient(new LicenseScope("vc-2"));
      assertSame(other, cache.getLicenseClient(new LicenseScope("vc-2")));
      // Two clients so far: one shared local client and one for vc-2.
      assertEquals(2, provider.created.size());

      // Sleeping 300 exceeds the 200 interval, so the vc-2 entry has expired.
      Thread.sleep(300);
      assertNotSame(other, cache.getLicenseClient(new LicenseScope("vc-2")));
      // Replacing the expired vc-2 client disposes it; the local client is not disposed at this
      // point.
      assertEquals(List.of(other), provider.disposed);

      cache.destroy();
      // destroy disposes the remaining clients, so all three that were created end up disposed.
      assertEquals(provider.created.size(), provider.disposed.size());
   }
}
