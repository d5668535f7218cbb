/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons;

import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vise.vim.commons.extensions.LinkedVcGroupRegistry;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;

import standin.host.HostSession;
import standin.sso.SsoStandIn;

/**
 * The VCs of the current user session.
 */
public class VimSessionUtil {

   public static LinkedVcGroupRegistry getLinkedVcGroupRegistry() {
      return HostSession.current().getLinkedVcGroupRegistry();
   }

   /**
    * @return the VCs of the session of the client; the stand-in host has one session
    */
   public static LinkedVcGroupRegistry getLinkedVcGroupRegistryByClientId(String clientId) {
      return getLinkedVcGroupRegistry();
   }

   /**
    * @return the session's connection to the VC with the id, or null
    */
   public static VcService getService(String serviceGuid) {
      for (LinkedVcGroup group : getLinkedVcGroupRegistry().getLinkedVcGroups()) {
         VcService vcService = group.getVcService(serviceGuid);
         if (vcService != null) {
            return vcService;
         }
      }
      return null;
   }

   /**
    * @return the token of the current session's user in the local SSO domain
    */
   public static SamlToken getSsoToken() {
      return SsoStandIn.issueUserToken(HostSession.current().getUser(), SsoStandIn.getLocalDomain());
   }
}
