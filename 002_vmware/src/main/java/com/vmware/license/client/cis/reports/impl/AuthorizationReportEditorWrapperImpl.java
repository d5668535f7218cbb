/*
 * Decorates another ReportEditor with an access check. Each of the four report methods first
 * obtains a LicenseReportScope, asks the AuthorizationManager whether licensing admin privilege is
 * granted for the LicenseScope inside it, and only then delegates to the wrapped editor, returning
 * its result unchanged. The two methods that take no scope derive it from the product report URI
 * once that URI has been validated. A denied check, or any failure while checking, ends in a
 * ReportException before the wrapped editor is called.
 */
package com.vmware.license.client.cis.reports.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ReportException;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vise.util.ValidationUtil;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Authorizes access to reports.
 */
public class AuthorizationReportEditorWrapperImpl implements ReportEditor {

   /**
    * Editor that does the actual work; it is reached only after the privilege check passes.
    */
   private final ReportEditor       _reportEditor;

   private final AuthorizationManager   _authorizationManager;

   private final Log                    _logger = LogFactory.getLog(AuthorizationReportEditorWrapperImpl.class);

   /**
    * Constructor.
    * @param reportEditor
    * @param authorizationManager
    */
   public AuthorizationReportEditorWrapperImpl(final ReportEditor reportEditor,
         final AuthorizationManager authorizationManager) {
      super();
      _reportEditor = reportEditor;
      _authorizationManager = authorizationManager;
   }

   @Override
   public ProductReport[] getProductReports(final URI[] productReportUris,
         final LicenseReportScope licenseReportScope) {
      // The check runs before delegation, so a caller without the privilege never reaches the
      // wrapped editor.
      validateLicensingPrivilegeGranted(licenseReportScope);

      final ProductReport[] productReports = _reportEditor.getProductReports(productReportUris, licenseReportScope);
      return productReports;
   }

   @Override
   public LicenseReport[] getLicenseReportsForProduct(final URI productReportUri) {
      UriUtil.validateProductReportUri(productReportUri);
      // No scope is passed in here, so it is derived from the product report URI, which is
      // validated first.
      final LicenseReportScope licenseReportScope = LicenseScopeUtil.getLicenseReportScopeByUiObjectUri(productReportUri);
      validateLicensingPrivilegeGranted(licenseReportScope);

      final LicenseReport[] licenseReports = _reportEditor.getLicenseReportsForProduct(productReportUri);
      return licenseReports;
   }

   @Override
   public AssetReport[] getAssetReports(final URI productReportUri, final URI licenseReportUri,
         final String costUnitId) {
      UriUtil.validateProductReportUri(productReportUri);
      // Only the product report URI decides the scope that is checked; the license report URI and
      // costUnitId go to the wrapped editor as given.
      final LicenseReportScope licenseReportScope = LicenseScopeUtil.getLicenseReportScopeByUiObjectUri(productReportUri);
      validateLicensingPrivilegeGranted(licenseReportScope);

      final AssetReport[] assetReports = _reportEditor.getAssetReports(productReportUri, licenseReportUri, costUnitId);
      return assetReports;
   }

   @Override
   public LicensingDataDumpReport[] getLicensingDataDumpReports(final LicenseReportScope licenseReportScope) {
      validateLicensingPrivilegeGranted(licenseReportScope);
      final LicensingDataDumpReport[] licensingDataDumpReports =
            _reportEditor.getLicensingDataDumpReports(licenseReportScope);
      return licensingDataDumpReports;
   }

   /**
    * Validates whether the licensing admin privilege is granted for the {@link LicenseScope}.
    * @param licenseReportScope
    */
   private void validateLicensingPrivilegeGranted(final LicenseReportScope licenseReportScope) {
      // Both the report scope and its inner LicenseScope must be non-null; the inner one needs its
      // own check because the first call cannot see it.
      ValidationUtil.paramsNotNull(new Object[] { licenseReportScope });
      final LicenseScope scope = licenseReportScope.getLicenseScope();
      ValidationUtil.paramsNotNull(new Object[] { scope });

      boolean licensingPrivilegeGranted;
      // Any exception from the lookup is logged and counted as a denial, so the caller gets the
      // same ReportException as for a real refusal instead of the original error.
      try {
         licensingPrivilegeGranted = _authorizationManager.isLicensingAdminPrivilegeGranted(scope);
      } catch (final Exception e) {
         _logger.warn("Unable to retrieve licensing privileges information. Assuming access is not granted.", e);
         licensingPrivilegeGranted = false;
      }

      // The message comes from a localized string key; when this throws, the wrapped editor is not
      // called.
      if (!licensingPrivilegeGranted) {
         throw new ReportException(ManagementUtil.getLocalizedString("error.lsPrivilegeNotGranted"));
      }
   }

}
