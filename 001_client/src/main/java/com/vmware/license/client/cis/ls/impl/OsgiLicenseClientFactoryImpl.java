/*
 * Sets the authenticator and the two interceptors on the library license client factory at
 * construction. It then runs the factory's VMODL initialization with the thread's context class
 * loader temporarily switched to the loader of the license management binding classes.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.cis.license.client.impl.LicenseClientFactoryImpl;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;

import java.util.concurrent.Executor;

public class OsgiLicenseClientFactoryImpl extends LicenseClientFactoryImpl {

   public OsgiLicenseClientFactoryImpl(
         Class<?> vmodlFactoryClass,
         String vpxApiVersion,
         Executor vmODLExecutor,
         LicenseClientFactory.LicenseClientAutomaticAuthenticator clientAuthenticator,
         InvocationInterceptor loggingLsInvocationInterceptorImpl,
         ResultInterceptor localizationLsResultInterceptorImpl) {
      super((Class) vmodlFactoryClass, vpxApiVersion, vmODLExecutor);
      
      setClientAuthenticator(clientAuthenticator);
      setInvocationInterceptor(loggingLsInvocationInterceptorImpl);
      setResultInterceptor(localizationLsResultInterceptorImpl);
   }
   
   @Override
   public void initVmodl() {
      ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
      ClassLoader vmodlBindingClassLoader = SystemManagementService.class.getClassLoader();
      try {
         // Lookups through the context class loader during super.initVmodl then go to the loader
         // that loaded SystemManagementService. The finally block puts the caller's loader back
         // even if initialization throws.
         Thread.currentThread().setContextClassLoader(vmodlBindingClassLoader);
         super.initVmodl();
      } finally {
         Thread.currentThread().setContextClassLoader(contextClassLoader);
      }
   }
}
