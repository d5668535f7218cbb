package com.vmware.license.myvmware.client.upgrade.impl;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.rest.MyVMwareRestServiceHelper;
import com.vmware.license.myvmware.client.rest.MyVMwareRestServiceUtil;
import com.vmware.license.myvmware.client.upgrade.LicenseUpgradeEligibilityCheckResult;
import com.vmware.license.myvmware.client.upgrade.LicenseUpgradeResult;
import com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClient;
import com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClientHttpConfig;
import com.vmware.license.myvmware.client.upgrade.impl.rest.CheckLicenseUpgradeEligibilityRequest;
import com.vmware.license.myvmware.client.upgrade.impl.rest.CheckLicenseUpgradeEligibilityResponse;
import com.vmware.license.myvmware.client.upgrade.impl.rest.CheckLicenseUpgradeEligibilityStatusResponse;
import com.vmware.license.myvmware.client.upgrade.impl.rest.UpgradeLicenseRequest;
import com.vmware.license.myvmware.client.upgrade.impl.rest.UpgradeLicenseResponse;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * {@link MyVMwareLicenseUpgradeClient} implementation.
 *
 * This client upgrades licenses through a REST interface.
 */
public class MyVMwareLicenseUpgradeClientImpl implements MyVMwareLicenseUpgradeClient {
   /**
    * Statuses are compared ignoring case, so "in-progress" or "completed" also match. Any other
    * eligibility status, including null, is treated as an error.
    */
   private static final String LICENSE_UPGRADE_ELIGIBILITY_CHECK_STATUS_IN_PROGRESS = "IN-PROGRESS";
   private static final String LICENSE_UPGRADE_ELIGIBILITY_CHECK_STATUS_COMPLETED = "COMPLETED";
   /**
    * Only this upgrade status, in any case, counts as success. Anything else, null included,
    * throws.
    */
   private static final String LICENSE_UPGRADE_STATUS_SUCCESS = "Success";

   /**
    * Supplies the per-request timeouts. The connect timeout is read from it only once, in the
    * constructor.
    */
   private final MyVMwareLicenseUpgradeClientHttpConfig _httpConfig;

   /** Base URI for accessing MyVMware License Upgrade REST Service. */
   private final URI _baseUri;

   /** MyVMware Rest Service helper. */
   private final MyVMwareRestServiceHelper _myVMwareRestServiceHelper;

   /**
    * Creates client for given base URI with given authentication token.
    *
    * @param httpConfig HTTP configuration for the instance to create. Cannot be {@code null}.
    * @param baseUri Base URI for the REST calls to MyVMware cloud. Cannot be {@code null}.
    * @param authenticationToken Authentication token for the client, sent as a bearer token.
    */
   public MyVMwareLicenseUpgradeClientImpl(final MyVMwareLicenseUpgradeClientHttpConfig httpConfig, final URI baseUri,
         final AuthenticationToken authenticationToken) {

      _httpConfig = httpConfig;
      _baseUri = baseUri;

      // Initialize the http headers for accessing MyVMware's REST Service
      final Map<String, String> httpRequestHeadersMap = new HashMap<String, String>();
      // Headers are built once, so the bearer token is fixed for the life of this client. Using a
      // different token needs a new client.
      MyVMwareRestServiceUtil.populateHttpHeadersWithBearerToken(httpRequestHeadersMap,
            authenticationToken.getTokenValue());

      // Create the MyVMware REST Service helper
      _myVMwareRestServiceHelper =
            new MyVMwareRestServiceHelper(httpRequestHeadersMap, httpConfig.getConnectTimeoutInMs(), null);
   }

   /* @see com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClient#initiateLicenseUpgradeEligibilityCheck(java.lang.String[]) */
   @Override
   public String initiateLicenseUpgradeEligibilityCheck(final String[] licenseKeys)
      throws MyVMwareClientException, TimeoutException {

      // Runs before any request, so a single null or empty key fails the whole batch without
      // contacting the service.
      validateLicenseKeysForUpgradeEligibilityCheck(licenseKeys);

      final CheckLicenseUpgradeEligibilityRequest checkLicenseUpgradeEligibilityRequest =
            buildCheckLicenseUpgradeEligibilityRequest(licenseKeys);

      final CheckLicenseUpgradeEligibilityResponse checkLicenseUpgradeEligibilityResponse =
            _myVMwareRestServiceHelper.executePostRequest(
                  getLicenseUpgradeEligibilityCheckUrl(),
                  _httpConfig.getTimeoutCheckLicenseUpgradeEligibilityInMs(),
                  checkLicenseUpgradeEligibilityRequest,
                  CheckLicenseUpgradeEligibilityResponse.class);

      // This job id is the handle callers pass to getLicenseUpgradeEligibilityCheckResult to poll
      // for the outcome.
      return checkLicenseUpgradeEligibilityResponse.getJobId();
   }

   /* @see com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClient#getLicenseUpgradeEligibilityCheckResult(java.lang.String) */
   @Override
   public LicenseUpgradeEligibilityCheckResult getLicenseUpgradeEligibilityCheckResult(final String jobId)
      throws MyVMwareClientException, TimeoutException {

      if (Util.isNullOrEmpty(jobId)) {
         throw new IllegalArgumentException("Invalid parameter: jobId cannot be null or empty");
      }

      // The URL still holds the literal {job_id} placeholder. The job id itself is passed as the
      // trailing argument.
      final CheckLicenseUpgradeEligibilityStatusResponse checkLicenseUpgradeEligibilityStatusResponse =
            _myVMwareRestServiceHelper.executeGetRequest(
                  getLicenseUpgradeEligibilityCheckStatusUrl(),
                  _httpConfig.getTimeoutCheckLicenseUpgradeEligibilityStatusInMs(),
                  CheckLicenseUpgradeEligibilityStatusResponse.class,
                  jobId);

      final String status = checkLicenseUpgradeEligibilityStatusResponse.getStatus();

      // While the job is in progress, the result reports incomplete with null eligible keys, and
      // the caller is expected to poll again.
      boolean isLicenseUpgradeEligibilityCheckComplete = false;
      String[] eligibleKeys = null;

      // The constant is the receiver, so a null status does not throw NullPointerException. A null
      // status falls through to the error branch.
      if (LICENSE_UPGRADE_ELIGIBILITY_CHECK_STATUS_COMPLETED.equalsIgnoreCase(status)) {
         isLicenseUpgradeEligibilityCheckComplete = true;
         eligibleKeys = checkLicenseUpgradeEligibilityStatusResponse.getEligibleKeys();
      } else if (!LICENSE_UPGRADE_ELIGIBILITY_CHECK_STATUS_IN_PROGRESS.equalsIgnoreCase(status)) {
         throw new MyVMwareClientException(
               String.format("Error checking for license upgrade eligibility. Job id: %s, job status: %s.",
                     jobId,
                     status));
      }

      return new LicenseUpgradeEligibilityCheckResult(isLicenseUpgradeEligibilityCheckComplete, eligibleKeys);
   }

   /* @see com.vmware.license.myvmware.client.upgrade.MyVMwareLicenseUpgradeClient#upgradeLicense(java.lang.String) */
   @Override
   public LicenseUpgradeResult upgradeLicense(final String licenseKey) throws MyVMwareClientException, TimeoutException {

      if (Util.isNullOrEmpty(licenseKey)) {
         throw new IllegalArgumentException("Invalid parameter: licenseKey cannot be null or empty");
      }

      final UpgradeLicenseRequest upgradeLicenseRequest = buildUpgradeLicenseRequest(licenseKey);

      final UpgradeLicenseResponse upgradeLicenseResponse =
            _myVMwareRestServiceHelper.executePostRequest(
                  getLicenseUpgradeUrl(),
                  _httpConfig.getTimeoutUpgradeLicenseInMs(),
                  upgradeLicenseRequest,
                  UpgradeLicenseResponse.class);

      final String status = upgradeLicenseResponse.getStatus();

      // A null status also lands here. The service message is put into the exception text rather
      // than returned.
      if (!LICENSE_UPGRADE_STATUS_SUCCESS.equalsIgnoreCase(status)) {
         throw new MyVMwareClientException(
               String.format("Upgrade of license key %s failed. Status: %s. Message: %s",
                     licenseKey,
                     upgradeLicenseResponse.getStatus(),
                     upgradeLicenseResponse.getMessage()));
      }


      // Keys and message are passed straight from the response, and none of them is checked for
      // null here.
      return new LicenseUpgradeResult(upgradeLicenseResponse.getUpgradedKeys(),
                                      upgradeLicenseResponse.getDeactivatedKey(),
                                      upgradeLicenseResponse.getMessage());
   }

   /**
    * @see java.io.Closeable#close()
    */
   @Override
   public void close() {
      // Nothing to do for now.
   }

   // ------------------
   // Private methods.

   /**
    * Gets the MyVMware cloud License Upgrade URL.
    *
    * @return the MyVMware cloud License Upgrade URL.
    */
   private String getLicenseUpgradeUrl() {
      // Paths are appended to the base URI as plain text; for example, a base of .../licenses
      // gives .../licenses/upgrade.
      return _baseUri.toString() + "/upgrade";
   }

   /**
    * Gets the MyVMware cloud License Upgrade Eligibility Check URL.
    *
    * @return the MyVMware cloud License Upgrade Eligibility Check URL.
    */
   private String getLicenseUpgradeEligibilityCheckUrl() {
      return _baseUri.toString() + "/eligibility-check";
   }

   /**
    * Gets the MyVMware cloud License Upgrade Eligibility Check Status URL.
    *
    * @return the MyVMware cloud License Upgrade Eligibility Check Status URL.
    */
   private String getLicenseUpgradeEligibilityCheckStatusUrl() {
      // The braces stay literal in the returned string.
      return _baseUri.toString() + "/eligibility-check/{job_id}";
   }

   /**
    * Validates and throws exception if licenseKeys is null or empty or contains null or empty keys.
    */
   private static void validateLicenseKeysForUpgradeEligibilityCheck(final String[] licenseKeys) {
      // Both null and zero-length arrays fail here.
      if (Util.isNullOrEmpty(licenseKeys)) {
         throw new IllegalArgumentException("Invalid parameter: licenseKeys array cannot be null or empty");
      }

      // Stops at the first null or empty key, so later keys are not checked.
      for (final String licenseKey : licenseKeys) {
         if (Util.isNullOrEmpty(licenseKey)) {
            throw new IllegalArgumentException("Invalid parameter: licenseKey cannot be null or empty");
         }
      }
   }

   /**
    * Builds a CheckLicenseUpgradeEligibilityRequest instance.
    */
   private static CheckLicenseUpgradeEligibilityRequest buildCheckLicenseUpgradeEligibilityRequest(
         final String[] licenseKeysForEligibilityCheck) {

      final CheckLicenseUpgradeEligibilityRequest checkLicenseUpgradeEligibilityRequest =
            new CheckLicenseUpgradeEligibilityRequest();

      // The caller's array is stored by reference, not copied.
      checkLicenseUpgradeEligibilityRequest.setLicenseKeys(licenseKeysForEligibilityCheck);

      return checkLicenseUpgradeEligibilityRequest;
   }

   /**
    * Builds a UpgradeLicenseRequest instance.
    */
   private static UpgradeLicenseRequest buildUpgradeLicenseRequest(final String licenseKey) {
      final UpgradeLicenseRequest upgradeLicenseRequest = new UpgradeLicenseRequest();
      upgradeLicenseRequest.setLicenseKey(licenseKey);
      return upgradeLicenseRequest;
   }
}
