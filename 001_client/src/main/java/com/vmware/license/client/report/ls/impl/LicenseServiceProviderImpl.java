/*
 * Builds, for vCenters in a linked group, a record of each one's license service connection and
 * status for report generation. Both lookups fetch the linked group, keep only vim API endpoints
 * and name each vCenter from its endpoint. They then call createLicenseServiceInfo, which probes
 * the vCenter session, reuses or opens a license service connection cached in the current HTTP
 * session, and pings it. Connection failures during these probes become status values instead of
 * exceptions. When a web session ends, the listener callback shuts down that session's cached
 * connections and empties the cache.
 */
package com.vmware.license.client.report.ls.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.ls.LicenseServiceFactory;
import com.vmware.license.client.ls.LicenseServiceUnableToConnectException;
import com.vmware.license.client.ls.LicenseSessionData;
import com.vmware.license.client.ls.LocationLookupException;
import com.vmware.license.client.ls.VcServiceUnableToConnectException;
import com.vmware.license.client.ls.impl.LicenseSessionUtil;
import com.vmware.license.client.report.ds.LicenseServiceStatus;
import com.vmware.license.client.report.ls.LicenseServiceProvider;
import com.vmware.license.client.vc.LinkedVcGroupNotAuthenticatedException;
import com.vmware.license.client.vc.LinkedVcGroupProvider;
import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;
import com.vmware.vise.security.UserSessionListener;
import com.vmware.vise.util.StringUtil;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.ServiceEndpointEx;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

/**
 * Implements {@link LicenseServiceProvider}
 */
public class LicenseServiceProviderImpl implements LicenseServiceProvider,
                                                   UserSessionListener {

   /**
    * Orders records by vCenter name using String.compareTo, which is case-sensitive, so "Zeta"
    * sorts before "alpha". The comparator is stateless, so one shared instance serves every call.
    */
   private static final Comparator<LicenseServiceInfo> COMPARATOR = new Comparator<LicenseServiceInfo>() {
      @Override
      public int compare(LicenseServiceInfo lsInfo1,
                         LicenseServiceInfo lsInfo2) {
         return lsInfo1._vcName.compareTo(lsInfo2._vcName);
      }
   };

   /**
    * Protected so that subclasses can reach the collaborators passed to the constructor.
    */
   protected LinkedVcGroupProvider _linkedVcGroupProvider;

   protected LicenseServiceFactory _licenseServiceFactory;

   public LicenseServiceProviderImpl(LicenseServiceFactory licenseServiceFactory,
                                     LinkedVcGroupProvider linkedVcGroupProvider) {
      _licenseServiceFactory = licenseServiceFactory;
      _linkedVcGroupProvider = linkedVcGroupProvider;
   }

   @Override
   public final LicenseServiceInfo[] getOrderedLsInfosForLinkedVcGroup(String vcId)
            throws LinkedVcGroupNotAuthenticatedException {
      List<LicenseServiceInfo> lsInfoList = new ArrayList<LicenseServiceInfo>();

      LinkedVcGroup linkedVcGroup = _linkedVcGroupProvider.getLinkedVcGroup(vcId);

      // Endpoints using other protocols are skipped. Each vim API endpoint yields exactly one
      // entry even when its probes fail, so the array length equals the number of such endpoints.
      for (ServiceEndpointEx serviceEndpoint : linkedVcGroup.getServiceEndPoints()) {
         if (serviceEndpoint.protocol.equals(ServiceDirectory.ServiceProtocol.vimApi.name())) {
            String instanceUuid = serviceEndpoint.instanceUuid;
            String instanceName = getVcName(serviceEndpoint);
            VcService vcService = linkedVcGroup.getVcService(serviceEndpoint.instanceUuid);

            LicenseServiceInfo lsInfo = createLicenseServiceInfo(instanceUuid, instanceName, vcService, linkedVcGroup);
            lsInfoList.add(lsInfo);
         }
      }
      Collections.sort(lsInfoList, COMPARATOR);
      // An empty group gives an empty array, not null.
      return lsInfoList.toArray(new LicenseServiceInfo[0]);
   }

   @Override
   public final LicenseServiceInfo getLsInfoForVc(String vcId)
            throws LinkedVcGroupNotAuthenticatedException {
      LicenseServiceInfo lsInfo = null;

      LinkedVcGroup linkedVcGroup = _linkedVcGroupProvider.getLinkedVcGroup(vcId);

      for (ServiceEndpointEx serviceEndpoint : linkedVcGroup.getServiceEndPoints()) {
         // vcId must be non-null. The first vim API endpoint whose instance UUID equals it is used
         // and the loop stops, so null is returned only when no such endpoint exists.
         if (serviceEndpoint.protocol.equals(ServiceDirectory.ServiceProtocol.vimApi.name()) &&
            vcId.equals(serviceEndpoint.instanceUuid)) {
            String instanceName = getVcName(serviceEndpoint);
            VcService vcService = linkedVcGroup.getVcService(serviceEndpoint.instanceUuid);
            lsInfo = createLicenseServiceInfo(vcId, instanceName, vcService, linkedVcGroup);
            break;
         }
      }

      return lsInfo;
   }

   @Override
   public void sessionStarted(HttpSessionEvent event, Locale locale)
      throws Exception {
   }

   @Override
   public void sessionEnded(HttpSessionEvent event) throws Exception {
      HttpSession session = event.getSession();
      // Releases the connections cached for the ending web session. sessionStarted needs no work
      // because connections are opened lazily in createLicenseServiceInfo.
      invalidateSessionCache(session);
   }

   /**
    * Create a LicenseServiceInfo struct representing the status of ELS.
    * Note that VC service connections are separate from the ELS connection to
    * that VC, so the VC status could be different than the ELS status.
    * @param vcId VC's instance UUID
    * @param vcName VC's instance name
    * @param vcService VC's VcService
    * @param linkedVcGroup LinkedVcGroup currently in use
    * @return LicenseServiceInfo of the given ELS connection
    */
   protected LicenseServiceInfo createLicenseServiceInfo(String vcId,
                                                         String vcName,
                                                         VcService vcService,
                                                         LinkedVcGroup linkedVcGroup) {
      LicenseServiceStatus status = LicenseServiceStatus.OK;
      // First check the VC service, since the ELS connection will be closed
      // if the VC service is not connected
      try {
         // Any exception from this lookup or from the 10-second (10 * 1000 ms) wait, including a
         // timeout, marks the vCenter unreachable. In that case the license service steps are
         // skipped and ls stays null.
         SessionManager sessionManager = (SessionManager) linkedVcGroup.getManagedObject(vcService
               .getServiceInstanceContent().getSessionManager());
         BlockingFuture<UserSession> future = new BlockingFuture<UserSession>();
         sessionManager.getCurrentSession(future);
         future.get(10 * 1000, TimeUnit.MILLISECONDS);
      } catch (Exception e) {
         status = LicenseServiceStatus.VC_CONNECTION_FAILURE;
      }

      LicenseService ls = null;
      // Next, check the ELS sessions.
      if (status == LicenseServiceStatus.OK) {
         // The cache belongs to the current HTTP session and is keyed by VcService, so later calls
         // in the same session reuse one connection instead of reconnecting.
         LicenseSessionData sessionData = LicenseSessionUtil.getCurrentSessionData();
         ls = sessionData.getLicenseService(vcService);
         if (ls == null) { // Create a connection
            try {
               ls = _licenseServiceFactory.connectLicenseService(vcService, linkedVcGroup);
               // The connection is stored only after a successful connect. After any of the caught
               // failures nothing is cached, so the next call retries.
               sessionData.storeLicenseService(vcService, ls);
            } catch (VcServiceUnableToConnectException e) {
               // Error connecting to VC because VC server denies connection request from ELS
               status = LicenseServiceStatus.VC_CONNECTION_FAILURE;
            } catch (LocationLookupException e) {
               // ELS is not found and it should be installed on VC
               status = LicenseServiceStatus.LS_NOT_INSTALLED;
            } catch (LicenseServiceUnableToConnectException e) {
               status = LicenseServiceStatus.LS_CONNECTION_FAILURE;
            }
         }
         // Cached connections are pinged too, because a cached one may no longer respond. A failed
         // or timed-out ping sets LS_CONNECTION_FAILURE, but the connection is still returned in
         // the record.
         if (ls != null) {
            BlockingFuture<Void> future = new BlockingFuture<Void>();
            ls.getSessionManager().ping(future);
            try {
               future.get(10 * 1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
               status = LicenseServiceStatus.LS_CONNECTION_FAILURE;
            }
         }
      }

      // _isThresholdExceeded is not set here and keeps its default of false.
      LicenseServiceInfo licenseServiceInfo = new LicenseServiceInfo();
      licenseServiceInfo._vcId = vcId;
      licenseServiceInfo._vcName = vcName;
      licenseServiceInfo._ls = ls;
      licenseServiceInfo._lsStatus = status;
      return licenseServiceInfo;
   }

   private String getVcName(ServiceDirectory.ServiceEndpoint vcEndpoint) {
      String vcName = "";
      // Prefers the endpoint's instance name, then falls back to the host part of its URL, and to
      // an empty string when that URL cannot be parsed.
      if (!StringUtil.isNullOrEmpty(vcEndpoint.getInstanceName())) {
         vcName = vcEndpoint.getInstanceName();
      } else {
         try {
            URL url = new URL(vcEndpoint.getUrl());
            vcName = url.getHost();
         } catch (MalformedURLException e){
            // Use blank string
         }
      }
      return vcName;
   }

   private void invalidateSessionCache(HttpSession session) {
      LicenseSessionData sessionData = LicenseSessionUtil.getSessionData(session);
      // No session data means nothing was cached for this session, so there is nothing to close.
      if (sessionData == null) {
         return;
      }
      Collection<LicenseService> allLicenseServices = sessionData.getAllLicenseServices();
      for (LicenseService ls : allLicenseServices) {
         ls.shutdownConnection();
      }
      // Cleared only after every connection is shut down, so the cache never hands out a closed
      // connection later.
      sessionData.clear();
   }

}
