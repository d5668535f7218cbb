/*
 * Serves License objects to the data query layer by answering scope, URI, relation and
 * composite-constraint queries through a ManagementEditor, and falls back to the base adapter for
 * anything it cannot map. Composite queries are flattened into a LicenseConstraintProperties
 * holder. That holder's scope, product URI, type and assigned values then choose between a scoped
 * lookup, a per-product lookup and the base behaviour. A relation is served directly only when it
 * is the licenses relation of exactly one Product URI, and the same check decides whether a
 * relational constraint contributes a product URI.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.LicenseType;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.Conjoiner;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.impl.Utils;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 *  Data provider adapter for {@link License} objects.
 */
@type("License")
public class LicenseDataProviderAdapterImpl extends
   BaseManagementDataProviderAdapterImpl<License> {

   private static final String RELATION_LICENSES = "licenses";
   private static final String PROPERTY_NAME_LICENSE_TYPE = "licenseType";
   private static final String PROPERTY_NAME_LICENSE_ASSIGNED = "licenseAssigned";

   /**
    * True only for the licenses relation from a single Product URI; callers rely on this before
    * reading the first element through getProductUri.
    */
   private static boolean canHandleRelation(Object[] uris, String relation) {
      return RELATION_LICENSES.equals(relation) && UriUtil.containsSingleUriWithType(uris, "Product");
   }

   /**
    * Takes the first entry without checking length or type, so it is only valid after
    * canHandleRelation has accepted the array.
    */
   private static URI getProductUri(Object[]  uris) {
      return (URI)uris[0];
   }

   private final ManagementEditor _managementEditor;

   public LicenseDataProviderAdapterImpl(ManagementEditor managementEditor) {
      _managementEditor = managementEditor;
   }

   // Used for getting properties for License

   /**
    * Gets the {@link BasePropertyProviderBean} implementation
    * that provides {@link PropertyProvider} methods.
    *
    * @return the {@link BasePropertyProviderBean} concrete implementation.
    */
   @Override
   protected BasePropertyProviderBean<License> getPropertyProvider() {
      return new LicensePropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "License";
   }

   @Override
   protected URI getUri(final License license) {
      return license.getUri();
   }

   /**
    * Passes no search properties, so no type or assigned filter is supplied for a plain scope
    * query.
    */
   @Override
   protected License[] getObjectsByScope(LicenseScope licenseScope) {
      return _managementEditor.getLicenses(licenseScope, null /* LicenseSearchProperties */);
   }

   @Override
   protected License[] getObjectsByCompositeConstraint(CompositeConstraint compositeConstraint) {
      // Two or more nested parts joined by anything other than AND cannot be folded into one
      // search and go to the base adapter; a single nested part is handled here whatever the
      // conjoiner.
      if (compositeConstraint.nestedConstraints.length > 1 &&
          !Conjoiner.AND.equals(compositeConstraint.conjoiner)) {
         return super.getObjectsByCompositeConstraint(compositeConstraint);
      }
      // Flattens the nested parts into one holder; a later constraint on the same property
      // overwrites an earlier one.
      LicenseConstraintProperties cp = getConstraintProperties(compositeConstraint.nestedConstraints);
      LicenseSearchProperties sp = new LicenseSearchProperties();
      sp.setLicenseType(cp.licenseType);
      sp.setLicenseAssigned(cp.licenseAssigned);
      License[] licenses;
      // The type and assigned filters go to both the scope path and the product path; when a scope
      // and a product URI are both present, the scope wins and the product URI is ignored.
      if (cp.licenseUiScope != null) {
         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(cp.licenseUiScope);
         licenses = _managementEditor.getLicenses(scope, sp);
      } else if (cp.productUri != null) {
         licenses = _managementEditor.getLicensesForProduct(cp.productUri, sp);
      } else {
         // With neither a scope nor a product URI, the prepared search properties are discarded
         // and the base adapter handles the original constraint.
         licenses = super.getObjectsByCompositeConstraint(compositeConstraint);
      }
      return licenses;
   }

   @Override
   protected License[] getObjectsByUrisAndScope(URI[] uris, LicenseScope licenseScope) {
      return _managementEditor.getLicenses(uris, licenseScope);
   }

   @Override
   protected License[] getRelatedObjects(Object[] uris, String relation) {
      // For example, a licenses relation from two Product URIs fails the check and is resolved by
      // the base adapter.
      if (!canHandleRelation(uris, relation)) {
         return super.getRelatedObjects(uris, relation);
      }
      URI productUri = getProductUri(uris);
      return _managementEditor.getLicensesForProduct(productUri, null /* LicenseSearchProperties */);
   }

   private LicenseConstraintProperties getConstraintProperties(Constraint[] nestedConstraints) {
      LicenseConstraintProperties cp = new LicenseConstraintProperties();
      // Only property and relational constraints contribute; any other nested constraint kind is
      // skipped.
      for (Constraint nested : nestedConstraints) {
         if (nested instanceof PropertyConstraint) {
            updateLicenseConstraintProperties(cp, (PropertyConstraint)nested);
         } else if (nested instanceof RelationalConstraint) {
            updateLicenseConstraintProperties(cp, (RelationalConstraint)nested);
         }
      }
      return cp;
   }

   private void updateLicenseConstraintProperties(LicenseConstraintProperties cp,
                                                  PropertyConstraint propertyConstraint) {
      // The comparable value must already be a LicenseUiScope, LicenseType or Boolean to match its
      // property, or the cast throws ClassCastException; unknown property names are ignored.
      if ("scope".equals(propertyConstraint.propertyName)) {
         cp.licenseUiScope = (LicenseUiScope)propertyConstraint.comparableValue;
      } else if (PROPERTY_NAME_LICENSE_TYPE.equals(propertyConstraint.propertyName)) {
         cp.licenseType = (LicenseType)propertyConstraint.comparableValue;
      } else if (PROPERTY_NAME_LICENSE_ASSIGNED.equals(propertyConstraint.propertyName)) {
         cp.licenseAssigned = (Boolean)propertyConstraint.comparableValue;
      }
   }

   private void updateLicenseConstraintProperties(LicenseConstraintProperties cp,
                                                  RelationalConstraint relationalConstraint) {
      // A relational constraint that is not the licenses relation of a single Product URI leaves
      // the holder unchanged.
      Object[] uris = Utils.getEnumeratedObjects(relationalConstraint);
      if (!canHandleRelation(uris, relationalConstraint.relation)) {
         return;
      }
      cp.productUri = getProductUri(uris);
   }

   /**
    * Collects the filters found in a composite constraint; each field stays null until a matching
    * nested constraint sets it.
    */
   private static class LicenseConstraintProperties {
      public LicenseUiScope licenseUiScope;
      public LicenseType licenseType;
      public Boolean licenseAssigned;
      public URI productUri;
   }
}
