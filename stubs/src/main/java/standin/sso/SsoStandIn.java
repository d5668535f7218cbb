/*
 * Stand-in for the SSO server (a sign-in service: plain stand-in): its domains, and the tokens it
 * issues to the data file's users and to the plug-in's solution user.
 */
package standin.sso;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vim.sso.PrincipalId;
import com.vmware.vim.sso.client.SamlToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.StandInData;

public final class SsoStandIn {

   private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

   private static final Map<SamlToken, Boolean> _issued =
         Collections.synchronizedMap(new WeakHashMap<SamlToken, Boolean>());

   private SsoStandIn() {
   }

   public static SsoDomain getLocalDomain() {
      for (JsonNode domain : sso().get("domains")) {
         if (domain.path("local").asBoolean()) {
            return new SsoDomain(domain.get("id").asText(), domain.get("name").asText());
         }
      }
      throw new IllegalStateException("The data file names no local SSO domain");
   }

   /**
    * @return the domain with the id, or null
    */
   public static SsoDomain getDomain(String id) {
      for (JsonNode domain : sso().get("domains")) {
         if (domain.get("id").asText().equals(id)) {
            return new SsoDomain(id, domain.get("name").asText());
         }
      }
      return null;
   }

   /**
    * @return a token of the user of the domain with the user's groups of that domain
    * @throws IllegalArgumentException if the domain has no such user
    */
   public static SamlToken issueUserToken(String user, SsoDomain domain) {
      for (JsonNode entry : sso().get("users")) {
         if (entry.get("name").asText().equals(user) && entry.get("domain").asText().equals(domain.getName())) {
            List<PrincipalId> groups = new ArrayList<PrincipalId>();
            for (JsonNode group : entry.get("groups")) {
               groups.add(new PrincipalId(group.asText(), domain.getName()));
            }
            return issue(new PrincipalId(user, domain.getName()), groups);
         }
      }
      throw new IllegalArgumentException("No user " + user + " in SSO domain " + domain.getName());
   }

   public static SamlToken issueSolutionUserToken(SsoDomain domain) {
      return issue(new PrincipalId(sso().get("solutionUser").asText(), domain.getName()),
            new ArrayList<PrincipalId>());
   }

   /**
    * @return whether this SSO issued the token and it has not expired
    */
   public static boolean isValid(SamlToken token) {
      return token != null && _issued.containsKey(token) && token.getExpirationTime().after(new Date());
   }

   private static SamlToken issue(PrincipalId subject, List<PrincipalId> groups) {
      SamlToken token = new SamlToken(subject, groups, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
      _issued.put(token, Boolean.TRUE);
      return token;
   }

   private static JsonNode sso() {
      return StandInData.get().get("sso");
   }
}
