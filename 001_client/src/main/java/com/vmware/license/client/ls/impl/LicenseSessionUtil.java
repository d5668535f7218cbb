/*
 * Gives an HTTP session a single LicenseSessionData. It is created on first request and kept under
 * a fixed session data key.
 */
package com.vmware.license.client.ls.impl;

import com.vmware.license.client.ls.LicenseSessionData;
import com.vmware.vise.util.session.SessionUtil;

import javax.servlet.http.HttpSession;

/**
 * Util class for managing license session data.
 */
@SuppressWarnings("WeakerAccess")
public class LicenseSessionUtil extends SessionUtil {
  private static final String LICENSE_SESSION_DATA_KEY =
      "com.vmware.license.client.ls.impl.LICENSE_SESSION_DATA_KEY";
  private static final String LICENSE_SESSION_DATA_SYNC_OBJ_KEY =
      "com.vmware.license.client.ls.impl.LICENSE_SESSION_DATA_SYNC_OBJ_KEY";

  /**
   * Uses whatever HTTP session SessionUtil.getHttpSession returns; if that is null, the result is
   * null.
   */
  public static LicenseSessionData getCurrentSessionData() {
    HttpSession httpSession = getHttpSession();
    return getSessionData(httpSession);
  }

  public static LicenseSessionData getSessionData(HttpSession httpSession) {
    // With no session there is nowhere to keep the data, so the method returns null instead of
    // creating it.
    if (httpSession == null) {
      return null;
    }

    // The check-then-create runs under a per-session lock object, so two concurrent requests
    // cannot each create and store their own instance.
    Object syncObject = getSyncObject(LICENSE_SESSION_DATA_SYNC_OBJ_KEY,
                                      httpSession);
    LicenseSessionData licenseSessionData;
    synchronized (syncObject) {
      licenseSessionData =
          (LicenseSessionData) getData(LICENSE_SESSION_DATA_KEY);
      if (licenseSessionData == null) {
        licenseSessionData = new LicenseSessionDataImpl();
        setData(LICENSE_SESSION_DATA_KEY, licenseSessionData);
      }
    }

    return licenseSessionData;
  }
}
