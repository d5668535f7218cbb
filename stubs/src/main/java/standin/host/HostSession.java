/*
 * Part of the host stand-in: the one user session of the host program, with its connections to the
 * data file's VCs, grouped by SSO domain into linked groups.
 */
package standin.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.vim.commons.extensions.LinkedVcGroupRegistry;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;
import com.vmware.vise.vim.commons.vcservice.VcServiceConnectionInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import standin.StandInData;
import standin.sso.SsoStandIn;
import standin.vc.VcLicenseManager;

public final class HostSession {

   private static volatile HostSession _current;

   private final String _user;
   private final LinkedVcGroupRegistry _linkedVcGroupRegistry;
   private final HttpSession _httpSession = newHttpSession();
   private final HttpServletRequest _httpRequest = (HttpServletRequest) Proxy.newProxyInstance(
         HostSession.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
         (proxy, method, args) -> method.getName().equals("getSession") ? _httpSession : null);

   private HostSession(String user) {
      _user = user;
      Map<String, List<VcService>> vcsByDomain = new LinkedHashMap<String, List<VcService>>();
      for (JsonNode vc : StandInData.get().get("vcs")) {
         String guid = vc.get("guid").asText();
         ManagedObjectReference licenseManagerRef =
               new ManagedObjectReference("LicenseManager", "LicenseManager", guid);
         ServiceInstanceContent content = new ServiceInstanceContent();
         content.setLicenseManager(licenseManagerRef);
         Map<ManagedObjectReference, ManagedObject> objects = new HashMap<ManagedObjectReference, ManagedObject>();
         ManagedObjectReference assignmentManagerRef =
               new ManagedObjectReference("LicenseAssignmentManager", "LicenseAssignmentManager", guid);
         VcLicenseManager licenseManager = new VcLicenseManager(vc, assignmentManagerRef);
         objects.put(licenseManagerRef, licenseManager);
         objects.put(assignmentManagerRef, licenseManager.createAssignmentManager());
         ManagedObjectReference sessionManagerRef = new ManagedObjectReference("SessionManager", "SessionManager", guid);
         content.setSessionManager(sessionManagerRef);
         objects.put(sessionManagerRef, (SessionManager) result -> result.set(new UserSession()));
         ManagedObjectReference extensionManagerRef =
               new ManagedObjectReference("ExtensionManager", "ExtensionManager", guid);
         content.setExtensionManager(extensionManagerRef);
         objects.put(extensionManagerRef, (ExtensionManager) key -> findExtension(vc, key));
         String domainId = vc.get("domainId").asText();
         vcsByDomain.computeIfAbsent(domainId, id -> new ArrayList<VcService>())
               .add(new VcService(guid, SsoStandIn.getDomain(domainId), content, objects,
                     new VcServiceConnectionInfo(vc.path("connectionError").asText("noError"),
                           "vmware_soap_session=" + UUID.randomUUID()),
                     "https://" + vc.get("name").asText() + "/sdk", vc.get("version").asText(),
                     vc.get("thumbprint").asText()));
      }
      List<LinkedVcGroup> groups = new ArrayList<LinkedVcGroup>();
      for (List<VcService> vcs : vcsByDomain.values()) {
         groups.add(new LinkedVcGroup(vcs));
      }
      _linkedVcGroupRegistry = new LinkedVcGroupRegistry(groups.toArray(new LinkedVcGroup[groups.size()]));
   }

   /**
    * @return the extension of the VC's older licence service, the only one the VCs register
    */
   private static Extension findExtension(JsonNode vc, String key) {
      if (!"com.vmware.vim.ls".equals(key) || !vc.has("usageServiceUrl")) {
         return null;
      }
      Extension.ServerInfo server = new Extension.ServerInfo();
      server.setUrl(vc.get("usageServiceUrl").asText());
      Extension extension = new Extension();
      extension.setKey(key);
      extension.setServer(new Extension.ServerInfo[] { server });
      return extension;
   }

   /**
    * Opens the session of a user of the local SSO domain.
    */
   public static HostSession open(String user) {
      SsoStandIn.issueUserToken(user, SsoStandIn.getLocalDomain());
      _current = new HostSession(user);
      return _current;
   }

   public static void close() {
      _current = null;
   }

   /**
    * @throws IllegalStateException when no session is open
    */
   public static HostSession current() {
      HostSession session = _current;
      if (session == null) {
         throw new IllegalStateException("No user session is open");
      }
      return session;
   }

   public String getUser() {
      return _user;
   }

   public LinkedVcGroupRegistry getLinkedVcGroupRegistry() {
      return _linkedVcGroupRegistry;
   }

   public HttpSession getHttpSession() {
      return _httpSession;
   }

   /**
    * @return the request the host's threads work for in this session
    */
   public HttpServletRequest getHttpRequest() {
      return _httpRequest;
   }

   /**
    * A servlet session with its attributes and an id; the stand-in host answers nothing else.
    */
   private static HttpSession newHttpSession() {
      Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
      String id = UUID.randomUUID().toString();
      return (HttpSession) Proxy.newProxyInstance(HostSession.class.getClassLoader(),
            new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
               switch (method.getName()) {
                  case "getId":
                     return id;
                  case "getAttribute":
                     return attributes.get((String) args[0]);
                  case "setAttribute":
                     if (args[1] == null) {
                        attributes.remove((String) args[0]);
                     } else {
                        attributes.put((String) args[0], args[1]);
                     }
                     return null;
                  case "removeAttribute":
                     attributes.remove((String) args[0]);
                     return null;
                  case "hashCode":
                     return id.hashCode();
                  case "equals":
                     return proxy == args[0];
                  case "toString":
                     return "HttpSession " + id;
                  // invalidate and every method not named above do nothing here. A servlet
                  // container's session, once invalidated, drops its attributes and refuses
                  // further use.
                  default:
                     return null;
               }
            });
   }
}
