/*
 * Part of the host stand-in: the host services the plug-in's context refers to by bean name (the
 * lookup service, the legacy authorization service, configuration, shared HTTP settings, the sidecar
 * URLs and the plug-in's service principal), answering from the data file.
 */
package standin.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vcenter.apigw.api.sso.ServicePrincipal;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vcenter.apigw.api.sso.tokenmgmt.SamlTokenEx;
import com.vmware.vim.binding.lookup.ServiceRegistration;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vise.extensionfw.ExtensionService;
import com.vmware.vise.extensionfw.PluginPackageInfo;
import com.vmware.vise.util.client.configuration.ConfigurationService;
import com.vmware.vise.util.sidecar.SidecarUrlService;
import com.vmware.vise.vim.commons.vmomi.SharedHttpConfigPool;
import com.vmware.vise.vim.lookup.LookupService;
import com.vmware.vise.vim.security.LegacyAuthorizationService;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInData;
import standin.sso.SsoStandIn;

public final class HostServices {

   private HostServices() {
   }

   /**
    * The registrations of the data file's VCs (vcenterserver) and licence services (cs.license).
    */
   public static class Lookup implements LookupService {

      @Override
      public ServiceRegistration.Info[] getServiceRegistrationInfos(ServiceRegistration.Filter filter) {
         String type = filter.getServiceType().getType();
         List<ServiceRegistration.Info> infos = new ArrayList<ServiceRegistration.Info>();
         JsonNode data = StandInData.get();
         JsonNode services = "vcenterserver".equals(type) ? data.get("vcs")
               : "cs.license".equals(type) ? data.get("licenseServices") : null;
         if (services == null) {
            return new ServiceRegistration.Info[0];
         }
         for (JsonNode service : services) {
            String nodeId = service.get("nodeId").asText();
            if (filter.getNodeId() == null || filter.getNodeId().equals(nodeId)) {
               ServiceRegistration.Info info = new ServiceRegistration.Info();
               info.serviceId = service.path("guid").asText(service.path("url").asText());
               info.nodeId = nodeId;
               info.serviceVersion = service.path("version").asText(null);
               info.serviceType = filter.getServiceType();
               info.serviceAttributes = new ServiceRegistration.Attribute[] {
                  new ServiceRegistration.Attribute("domainId", service.get("domainId").asText()) };
               infos.add(info);
            }
         }
         return infos.toArray(new ServiceRegistration.Info[infos.size()]);
      }
   }

   /**
    * The session user's privileges, which the data file grants per VC.
    */
   public static class Authorization implements LegacyAuthorizationService {

      @Override
      public boolean checkPrivileges(ManagedObjectReference[] objects, String[] privileges) {
         String user = HostSession.current().getUser();
         for (ManagedObjectReference object : objects) {
            JsonNode vc = findVc(object.getServerGuid());
            if (vc == null) {
               throw new ManagedObjectNotFound(object);
            }
            List<String> granted = new ArrayList<String>();
            vc.path("privileges").path(user).forEach(privilege -> granted.add(privilege.asText()));
            for (String privilege : privileges) {
               if (!granted.contains(privilege)) {
                  return false;
               }
            }
         }
         return true;
      }

      private static JsonNode findVc(String guid) {
         for (JsonNode vc : StandInData.get().get("vcs")) {
            if (vc.get("guid").asText().equals(guid)) {
               return vc;
            }
         }
         return null;
      }
   }

   /**
    * The host's settings.
    */
   public static class Configuration implements ConfigurationService {

      private final Properties _properties;

      public Configuration(Properties properties) {
         _properties = properties;
      }

      @Override
      public String getProperty(String key) {
         return _properties.getProperty(key);
      }
   }

   /**
    * One HTTP configuration per key.
    */
   public static class HttpConfigPool implements SharedHttpConfigPool {

      private final Map<String, HttpConfiguration> _configs = new ConcurrentHashMap<String, HttpConfiguration>();

      @Override
      public HttpConfiguration getHttpConfig(String key) {
         return _configs.computeIfAbsent(key, k -> new HttpConfiguration());
      }
   }

   /**
    * The stand-in host reaches services directly, so a sidecar URL is the remote URL itself.
    */
   public static class Sidecar implements SidecarUrlService {

      @Override
      public URI createSidecarUrl(URI remoteUrl, CertificateAuthority certificateAuthority) {
         return remoteUrl;
      }
   }

   /**
    * The host's plug-in packages: those the data file names.
    */
   public static class Extensions implements ExtensionService {

      @Override
      public PluginPackageInfo[] getAllPluginPackageInfos() {
         List<PluginPackageInfo> packages = new ArrayList<PluginPackageInfo>();
         StandInData.get().get("pluginPackages").forEach(id -> packages.add(new PluginPackageInfo(id.asText())));
         return packages.toArray(new PluginPackageInfo[packages.size()]);
      }
   }

   /**
    * The plug-in's solution user, with tokens from the SSO stand-in.
    */
   public static class Principal implements ServicePrincipal {

      @Override
      public SamlTokenEx getToken(SsoDomain ssoDomain) {
         return new SamlTokenEx(SsoStandIn.issueSolutionUserToken(ssoDomain), null);
      }
   }
}
