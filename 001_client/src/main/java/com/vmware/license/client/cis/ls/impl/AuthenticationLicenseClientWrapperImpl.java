/*
 * Wraps a LicenseClient so that each service it hands out is a dynamic proxy whose calls are
 * retried once after re-authentication. The three service getters pass the delegate's service
 * through createAuthenticationProxy. The proxy's handler invokes the real service reflectively,
 * and on a NotAuthenticatedFault asks the authenticator to log the shared delegate in again before
 * repeating the same call. Connection and unexpected-status failures become a localized "not
 * running" RuntimeException. Login is rejected because the authenticator owns authentication,
 * while logout, close and managed-object lookup go straight to the delegate.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.ls.LicenseClientAuthenticator;
import com.vmware.license.client.util.ManagementUtil;
import com.vmware.vim.binding.cis.license.fault.NotAuthenticatedFault;
import com.vmware.vim.binding.cis.license.management.AssetManagementService;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.cis.license.report.ReportService;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vise.util.ValidationUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.PrivateKey;

/**
 * Wraps a LicenseClient implementation so that calls to its services that fail with an
 * authentication fault are retried with re-created authentication.
 *
 */
public class AuthenticationLicenseClientWrapperImpl implements LicenseClient {
   /**
    * Shared by all proxies created here, so re-authenticating it through one proxy also affects
    * calls made through the others.
    */
   private final LicenseClient _licenseClient;

   private final LicenseClientAuthenticator _licenseClientAuthenticator;

   public AuthenticationLicenseClientWrapperImpl(
         LicenseClient licenseClient,
         LicenseClientAuthenticator licenseClientAuthenticator) {
      ValidationUtil.paramsNotNull(new Object[] { licenseClient, licenseClientAuthenticator });

      _licenseClient = licenseClient;
      _licenseClientAuthenticator = licenseClientAuthenticator;
   }

   @Override
   public AssetManagementService getAssetManagementService() {
      AssetManagementService ams = _licenseClient.getAssetManagementService();
      return createAuthenticationProxy(ams, AssetManagementService.class);
   }

   @Override
   public ReportService getReportService() {
      ReportService rs = _licenseClient.getReportService();
      return createAuthenticationProxy(rs, ReportService.class);
   }

   @Override
   public SystemManagementService getSystemManagementService() {
      SystemManagementService sms = _licenseClient.getSystemManagementService();
      return createAuthenticationProxy(sms, SystemManagementService.class);
   }

   @Override
   public void login(SamlToken samlToken, PrivateKey privateKey) {
      // Login is not supported for this implementation as it performs its own authentication.
      throw new UnsupportedOperationException(
            "Login call is not supported. The class uses its own authentication logic.");
   }

   @Override
   public void logout() {
      _licenseClient.logout();
   }

   @Override
   public void close() {
      _licenseClient.close();
   }

   @Override
   public <T extends ManagedObject> T getManagedObject(
         Class<T> managedObjectClass, ManagedObjectReference managedObjectReference) {
      return _licenseClient.getManagedObject(managedObjectClass, managedObjectReference);
   }

   /**
    * The proxy implements only objectClass, so only that interface's methods reach the handler.
    * The unchecked cast holds because the proxy is an instance of objectClass.
    */
   private <T> T createAuthenticationProxy(T object, Class<T> objectClass) {
      return (T) Proxy.newProxyInstance(
            AuthenticationInvocationHandler.class.getClassLoader(),
            new Class[] { objectClass },
            new AuthenticationInvocationHandler(object));
   }

   private class AuthenticationInvocationHandler implements InvocationHandler {
      private final Object _wrappedService;

      public AuthenticationInvocationHandler(Object wrappedService) {
         _wrappedService = wrappedService;
      }

      /**
       * Entry point for every proxied call. A NotAuthenticatedFault from the first attempt
       * triggers one re-authentication and one retry. A fault or any other exception from the
       * retry reaches the caller, so the handler cannot loop.
       */
      @Override
      public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
         try {
            return invoke(method, args);
         } catch (NotAuthenticatedFault fault) {
            // Re-authenticate the LicenseClient
            _licenseClientAuthenticator.authenticate(_licenseClient);

            // Retry the call previously caused the fault with re-authenticated LicenseClient
            return invoke(method, args);
         }
      }

      /**
       * Unwraps the reflective InvocationTargetException so callers see the service's own
       * exception, which is also what lets the outer invoke catch NotAuthenticatedFault.
       */
      private Object invoke(Method method, Object[] args) throws Throwable {
         try {
            return method.invoke(_wrappedService, args);
         } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            // Both exception types are replaced by a RuntimeException that carries only the
            // localized message, and they are not retried.
            if (targetException instanceof UnexpectedStatusCodeException
                  || targetException instanceof ConnectionException) {
               // These exceptions are reported as the LS not running.
               throw new RuntimeException(ManagementUtil.getLocalizedString("error.lsNotRunning"));
            } else {
               throw targetException;
            }
         }
      }
   }
}
