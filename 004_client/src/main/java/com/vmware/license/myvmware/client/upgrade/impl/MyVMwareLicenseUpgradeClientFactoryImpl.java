package com.vmware.license.myvmware.client.upgrade.impl;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClient;
import com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClientFactory;
import com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClientHttpConfig;

import java.net.URI;

/**
 * {@link MyVMwareLicenseUpgradeClientFactory} implementation.
 *
 * This factory creates {@link MyVMwareLicenseUpgradeClientImpl} instances.
 */
public class MyVMwareLicenseUpgradeClientFactoryImpl implements MyVMwareLicenseUpgradeClientFactory {
   /**
    * HTTP configuration to be forwarded to the new {@link MyVMwareLicenseUpgradeClientImpl} instances.
    */
   private final MyVMwareLicenseUpgradeClientHttpConfig _httpConfig;

   /**
    * Creates factory with default HTTP configuration.
    */
   public MyVMwareLicenseUpgradeClientFactoryImpl() {
      // Delegates so the default configuration goes through the same constructor as an explicit
      // one.
      this(MyVMwareLicenseUpgradeClientHttpConfig.createDefaultHttpConfig());
   }

   /**
    * Creates factory with given HTTP configuration.
    *
    * @param httpConfig HTTP configuration. Cannot be {@code null}.
    */
   public MyVMwareLicenseUpgradeClientFactoryImpl(final MyVMwareLicenseUpgradeClientHttpConfig httpConfig) {
      // Stored as given and handed to every client this factory creates, so all of them share one
      // configuration object.
      _httpConfig = httpConfig;
   }

   /* @see com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClientFactory#createClient(java.net.URI, com.vmware.license.myvmware.client.authn.AuthenticationToken) */
   @Override
   public MyVMwareLicenseUpgradeClient createClient(final URI baseUri, final AuthenticationToken authenticationToken) {
      // Checks run in order (URI, token, token value), and the first failure wins. No client is
      // created unless all three pass.
      if (baseUri == null) {
         throw new IllegalArgumentException("Invalid parameter: baseUri cannot be null");
      }
      if (authenticationToken == null) {
         throw new IllegalArgumentException("Invalid parameter: authentication token cannot be null");
      }
      // The client constructor builds its bearer header from this value without checking it, so
      // null or empty values must be rejected here.
      if (Util.isNullOrEmpty(authenticationToken.getTokenValue())) {
         throw new IllegalArgumentException("Invalid parameter: token value cannot be null or empty");
      }

      return new MyVMwareLicenseUpgradeClientImpl(_httpConfig, baseUri, authenticationToken);
   }
}
