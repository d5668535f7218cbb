/*
 * Stand-in for the licence service: one in-process service for each licence service of the data
 * file, found by its URL. It signs in only holders of tokens the SSO stand-in issued.
 */
package standin.ls;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.cis.license.fault.NotAuthenticatedFault;
import com.vmware.vim.binding.cis.license.report.ReportService;
import com.vmware.vim.sso.client.SamlToken;

import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInData;
import standin.sso.SsoStandIn;

public final class LicenseServiceStandIn {

   private static final Map<String, LicenseServiceStandIn> _services =
         new ConcurrentHashMap<String, LicenseServiceStandIn>();

   private final Set<String> _sessions = ConcurrentHashMap.newKeySet();
   private final SystemManagementStandIn _systemManagement =
         new SystemManagementStandIn(StandInData.get().get("licenseService"));
   private final ReportStandIn _reports = new ReportStandIn(_systemManagement);

   private LicenseServiceStandIn() {
   }

   /**
    * Starts every licence service afresh, with the data file's inventory; the host does at its start.
    */
   public static void startAll() {
      _services.clear();
   }

   /**
    * @return the licence service of the data file at the URL, or null
    */
   public static LicenseServiceStandIn find(URI uri) {
      for (JsonNode service : StandInData.get().get("licenseServices")) {
         String url = service.get("url").asText();
         if (URI.create(url).equals(uri)) {
            return _services.computeIfAbsent(url, u -> new LicenseServiceStandIn());
         }
      }
      return null;
   }

   /**
    * @return the id of the new session
    * @throws NotAuthenticatedFault if SSO did not issue the token or it has expired
    */
   public String login(SamlToken token) {
      if (!SsoStandIn.isValid(token)) {
         throw new NotAuthenticatedFault("The token is not valid");
      }
      String sessionId = UUID.randomUUID().toString();
      _sessions.add(sessionId);
      return sessionId;
   }

   /**
    * @return the service's management of licences and assets, or its usage reports
    * @throws NotAuthenticatedFault if the session is not signed in
    */
   public Object getService(Class<?> type, String sessionId) {
      checkSession(sessionId);
      return type == ReportService.class ? _reports : _systemManagement;
   }

   private void checkSession(String sessionId) {
      if (sessionId == null || !_sessions.contains(sessionId)) {
         throw new NotAuthenticatedFault("The session is not authenticated");
      }
   }

   public void logout(String sessionId) {
      if (sessionId != null) {
         _sessions.remove(sessionId);
      }
   }
}
