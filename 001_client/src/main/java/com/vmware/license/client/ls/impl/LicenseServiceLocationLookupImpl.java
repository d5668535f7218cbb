package com.vmware.license.client.ls.impl;

import com.vmware.license.client.ls.LicenseServiceLocationLookup;
import com.vmware.license.client.ls.LocationLookupException;
import com.vmware.license.client.ls.VcServiceUnableToConnectException;
import com.vmware.vim.binding.license.version.version1;
import com.vmware.vim.binding.license.version.version2;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Implementation of the LicenseServiceLocationLookup.
 */
@SuppressWarnings("WeakerAccess")
public class LicenseServiceLocationLookupImpl
    implements LicenseServiceLocationLookup {

  /**
   * The extension key used to query the License Service extension.
   */
  private static final String LS_EXTENSION_KEY = "com.vmware.vim.ls";
  /**
   * Used for every VC version other than 5.0.0 and 5.1.0. It is null if the setter was never
   * called.
   */
  private Class<?> _latestVmodlVersion;

  public void setLatestLicenseVmodlVersion(Class<?> vmodlVersion) {
    _latestVmodlVersion = vmodlVersion;
  }

  @Override
  public LocationInfo getLicenseServiceLocation(
      VcService vcService, LinkedVcGroup linkedVcGroup)
      throws VcServiceUnableToConnectException,LocationLookupException {
    LocationInfo spec = new LocationInfo();
    spec.serviceUri = findServiceUri(vcService, linkedVcGroup);
    spec.vmodlVersion = findVmodlVersion(vcService);

    return spec;
  }

  private URI findServiceUri(VcService vcService, LinkedVcGroup linkedVcGroup)
      throws VcServiceUnableToConnectException, LocationLookupException {
    /*
     * Get the service instance content so we can retrieve the list of
     * which services are registered on VC
     */
    Extension lsExtension = null;
    try {
      ServiceInstanceContent sic = vcService.getServiceInstanceContent();
      ExtensionManager extensionManager = linkedVcGroup.getManagedObject(
              sic.getExtensionManager());
      // Any failure reaching VC, including a null content or manager, becomes
      // VcServiceUnableToConnectException.
      lsExtension = extensionManager.findExtension(LS_EXTENSION_KEY);
    } catch (Exception e) {
      throw new VcServiceUnableToConnectException(e);
    }

    /*
     * Grab the URL to the license service from the first server of the extension.
     */
    String url = null;
    if (lsExtension != null) {
      Extension.ServerInfo[] serverInfoArray = lsExtension.getServer();
      if (serverInfoArray != null) {
        // Only the first server entry is read, because the loop breaks after one element. A null
        // URL there fails the lookup even if later entries have URLs.
        for (Extension.ServerInfo serverInfo : serverInfoArray) {
          url = serverInfo.getUrl();
          break;
        }
      }
    }

    // A missing extension, no servers, or a null or empty URL all produce this same message.
    if (url == null || url.length() == 0) {
      throw new LocationLookupException(
          String.format("Cannot find extension with key: %s", LS_EXTENSION_KEY));
    }

    try {
      URL vcUrl = new URL(vcService.getServiceUrl());
      /*
       * Take the protocol, hostname and port from VC and prepend them to
       * the extension's URL path.  We do NOT need to pass along any query
       * parameters, etc. (hence the use of lsUrl getFile).
       */
      URL lsUrl = new URL(url);
      // The result takes VC's scheme, host and port plus getFile of the extension URL. getFile
      // keeps the path and any query string. If VC's URL has no explicit port, getPort is -1 and
      // the result has no port either.
      lsUrl = new URL(vcUrl.getProtocol(),
          vcUrl.getHost(),
          vcUrl.getPort(),
          lsUrl.getFile());

      return lsUrl.toURI();
    } catch (MalformedURLException e) {
      throw new LocationLookupException(e);
    } catch (URISyntaxException uriSyntaxException) {
      throw new LocationLookupException(uriSyntaxException);
    }
  }

  private Class<?> findVmodlVersion(VcService vcService) {
    String vcVersion = vcService.getServiceVersion();
    // Versions are matched as exact strings, so "5.0" or "5.0.1" falls through to the latest
    // version.
    if ("5.0.0".equals(vcVersion)) {
      return version1.class;
    }
    if ("5.1.0".equals(vcVersion)) {
      return version2.class;
    }
    return _latestVmodlVersion;
  }
}
