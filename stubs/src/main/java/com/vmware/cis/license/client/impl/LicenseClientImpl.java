/*
 * Stand-in for the licence service's client library (not served by any registry): a client that
 * reaches the in-process licence-service stand-in at its URL, speaking the VMODL version it was
 * made for, with the interceptors run around every call.
 */
package com.vmware.cis.license.client.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientException;
import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.cis.license.client.vmomi.VmodlContextLoader;
import com.vmware.vim.binding.cis.license.fault.NotAuthenticatedFault;
import com.vmware.vim.binding.cis.license.management.AssetManagementService;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.cis.license.report.ReportService;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.client.ext.InvocationContext;
import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;
import com.vmware.vim.vmomi.client.ext.ServerEndpointProvider;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.security.PrivateKey;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import standin.ls.LicenseServiceStandIn;

public class LicenseClientImpl implements LicenseClient {

   private final ServerEndpointProvider _endpoint;
   private final LicenseClientFactory.LicenseClientAutomaticAuthenticator _authenticator;
   private final InvocationInterceptor _invocationInterceptor;
   private final ResultInterceptor _resultInterceptor;
   private volatile String _sessionId;
   private volatile boolean _closed;

   public LicenseClientImpl(Class<?> versionClass, Executor threadPool, URI lsUri,
         HttpConfiguration httpConfig,
         LicenseClientFactory.LicenseClientAutomaticAuthenticator clientAuthenticator,
         InvocationInterceptor invocationInterceptor, ResultInterceptor resultInterceptor) {
      this(versionClass, threadPool, () -> lsUri, httpConfig, clientAuthenticator, invocationInterceptor,
            resultInterceptor);
   }

   /**
    * @throws LicenseClientException if the VMODL of the version is not loaded
    */
   public LicenseClientImpl(Class<?> versionClass, Executor threadPool, ServerEndpointProvider lsUriProvider,
         HttpConfiguration httpConfig,
         LicenseClientFactory.LicenseClientAutomaticAuthenticator clientAuthenticator,
         InvocationInterceptor invocationInterceptor, ResultInterceptor resultInterceptor) {
      if (!VmodlContextLoader.isLoaded(versionClass)) {
         throw new LicenseClientException("The VMODL of " + versionClass.getName() + " is not loaded");
      }
      // The thread pool and HTTP configuration are ignored in this stub, which finds an in-process
      // service by its URL, unlike the library's client, which uses them for its HTTP connection
      // to the licence service.
      _endpoint = lsUriProvider;
      _authenticator = clientAuthenticator;
      _invocationInterceptor = invocationInterceptor;
      _resultInterceptor = resultInterceptor;
   }

   @Override
   public void login(SamlToken token, PrivateKey privateKey) {
      _sessionId = invoke(() -> service().login(token));
   }

   @Override
   public void logout() {
      String sessionId = _sessionId;
      _sessionId = null;
      invoke(() -> {
         service().logout(sessionId);
         return null;
      });
   }

   @Override
   public SystemManagementService getSystemManagementService() {
      return proxy(SystemManagementService.class);
   }

   @Override
   public ReportService getReportService() {
      return proxy(ReportService.class);
   }

   @Override
   public AssetManagementService getAssetManagementService() {
      return proxy(AssetManagementService.class);
   }

   @Override
   public <T extends ManagedObject> T getManagedObject(Class<T> type, ManagedObjectReference ref) {
      // The reference is ignored in this stub: the proxy reaches the service by type and session
      // alone, unlike the library's client, whose managed object stands for the referenced object
      // on the server.
      return proxy(type);
   }

   /**
    * Each call goes to the service with this client's session; a call refused for want of a session
    * signs the client in again through the automatic authenticator and is made once more.
    */
   private <T> T proxy(Class<T> type) {
      return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
            (proxy, method, args) -> invoke(() -> {
               try {
                  return call(type, method, args);
               } catch (NotAuthenticatedFault e) {
                  if (_authenticator == null) {
                     throw e;
                  }
                  _authenticator.login(this);
                  return call(type, method, args);
               }
            })));
   }

   private Object call(Class<?> type, Method method, Object[] args) throws Exception {
      try {
         return method.invoke(service().getService(type, _sessionId), args);
      } catch (InvocationTargetException e) {
         throw (Exception) e.getCause();
      }
   }

   @Override
   public void close() {
      // This stub only marks the client closed, so later calls fail with a connection error,
      // unlike the library's client, which frees its HTTP connection.
      _closed = true;
   }

   /**
    * @throws ConnectionException if the client is closed or no licence service runs at its URL
    */
   private LicenseServiceStandIn service() {
      URI uri = _endpoint.getEndpointUri();
      LicenseServiceStandIn service = _closed ? null : LicenseServiceStandIn.find(uri);
      if (service == null) {
         throw new ConnectionException("Cannot connect to " + uri);
      }
      return service;
   }

   /**
    * Runs a call with the interceptors around it; a fault goes through the result interceptor's
    * fault handler, any other failure through its exception handler.
    */
   private <T> T invoke(Callable<T> call) {
      InvocationContext context = new InvocationContext();
      boolean completed = false;
      if (_invocationInterceptor != null) {
         _invocationInterceptor.beginInvocation(context);
      }
      try {
         T result = call.call();
         completed = true;
         return _resultInterceptor == null ? result : cast(_resultInterceptor.handleReturnVal(result, context));
      } catch (Exception e) {
         Exception handled = _resultInterceptor == null ? e
               : e instanceof MethodFault ? _resultInterceptor.handleSoapFault(e, context)
               : _resultInterceptor.handleException(e, context);
         throw handled instanceof RuntimeException ? (RuntimeException) handled : new RuntimeException(handled);
      } finally {
         if (_invocationInterceptor != null) {
            _invocationInterceptor.completeInvocation(context, completed);
         }
      }
   }

   @SuppressWarnings("unchecked")
   private static <T> T cast(Object value) {
      return (T) value;
   }
}
