/*
 * Serves data-service queries for License objects by turning them into calls on the shared
 * ManagementEditor. Plain scope and URI queries go straight to the editor. For composite queries,
 * the nested constraints are scanned for scope, license type, assigned flag and a product
 * relation, and these pick both the filter and the editor call. The "licenses" relation from a
 * Product reference is answered by the editor's per-product lookup. Anything this class cannot map
 * falls back to the base class, which evaluates the query itself, and each getPropertyProvider
 * call returns a new LicensePropertyProviderBean.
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
 * This class lets the data service to handle the query on objects
 * of the type License. When a query is made for types License, either
 * getObjectsByScope, getObjectsByUrisAndScope,
 * getObjectsByCompositeConstraint, or getRelatedObjects may be called.
 * Which one is called depends on the query made.
 */
@type("License")
public class LicenseDataProviderAdapterImpl extends BaseManagementDataProviderAdapterImpl<License> {
   /**
    * Relation name that both getRelatedObjects and relational constraints must carry to be
    * answered from a Product reference.
    */
   private static final String RELATION_LICENSES = "licenses";

   /**
    * Property names read from composite constraints and copied into LicenseSearchProperties; the
    * scope property is matched by its literal name instead.
    */
   private static final String PROPERTY_NAME_LICENSE_TYPE = "licenseType";
   private static final String PROPERTY_NAME_LICENSE_ASSIGNED = "licenseAssigned";

   private final ManagementEditor _managementEditor;

   /**
    * True only when the relation is "licenses" and UriUtil.containsSingleUriWithType accepts the
    * references for "Product"; both getRelatedObjects and the relational-constraint parsing call
    * it before getProductUri.
    */
   private static boolean canHandleRelation(Object[] objectsRefs, String relation) {
      return RELATION_LICENSES.equals(relation) && UriUtil.containsSingleUriWithType(objectsRefs, "Product");
   }

   /**
    * Casts the first reference to a URI; callers reach it only after canHandleRelation has
    * returned true.
    */
   private static URI getProductUri(Object[] objectsRefs) {
      return (URI)objectsRefs[0];
   }

   public LicenseDataProviderAdapterImpl(ManagementEditor managementEditor) {
      _managementEditor = managementEditor;
   }

   @Override
   protected BasePropertyProviderBean<License> getPropertyProvider() {
      return new LicensePropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "License";
   }

   @Override
   protected URI getUri(License license) {
      return license.getUri();
   }

   @Override
   protected License[] getObjectsByScope(LicenseScope scope) {
      // Passes no search properties, unlike the composite-constraint path, which supplies a type
      // and assignment filter.
      return _managementEditor.getLicenses(scope, null);
   }

   @Override
   protected License[] getObjectsByCompositeConstraint(CompositeConstraint cc) {
      // Get all objects when OR or XOR queries are made, the UI cannot leverage backend
      // filtering with those operators.
      if (cc.nestedConstraints.length > 1 && !Conjoiner.AND.equals(cc.conjoiner)) {
         // Super will loop through licenses and apply the CompositeConstraint for us.
         return super.getObjectsByCompositeConstraint(cc);
      }

      // Reached for AND queries and for any query with at most one nested constraint, whatever its
      // conjoiner; with zero nested constraints every field stays null and the last branch below
      // hands off to super.
      LicenseConstraintProperties constraintProperties =
            getConstraintProperties(cc.nestedConstraints);

      // licenseType and licenseAssigned stay null when the query does not constrain them.
      LicenseSearchProperties searchProperties = new LicenseSearchProperties();
      searchProperties.setLicenseType(constraintProperties.licenseType);
      searchProperties.setLicenseAssigned(constraintProperties.licenseAssigned);

      License[] resultLicenses = null;
      // Scope wins over a product relation when both appear: an AND of a scope and a
      // licenses-of-Product relation is answered by getLicenses for that scope, and the product
      // constraint is not applied.
      if (constraintProperties.licenseUiScope != null) {
         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(constraintProperties.licenseUiScope);
         resultLicenses = _managementEditor.getLicenses(scope, searchProperties);
      } else if (constraintProperties.productUri != null) {
         resultLicenses = _managementEditor.getLicensesForProduct(constraintProperties.productUri,
                                                                  searchProperties);
      } else {
         // Neither a scope nor a product was found, so the base class evaluates the whole
         // constraint, including any type or assignment filter.
         resultLicenses = super.getObjectsByCompositeConstraint(cc);
      }

      return resultLicenses;
   }

   @Override
   protected License[] getObjectsByUrisAndScope(URI[] licenseUris, LicenseScope scope) {
      return _managementEditor.getLicenses(licenseUris, scope, null);
   }

   @Override
   protected License[] getRelatedObjects(Object[] objectsRefs, String relation) {
      // Any other relation, or references that canHandleRelation rejects, are left to the base
      // class.
      if (!canHandleRelation(objectsRefs, relation)){
         return super.getRelatedObjects(objectsRefs, relation);
      }

      URI productUri = getProductUri(objectsRefs);
      return _managementEditor.getLicensesForProduct(productUri, null);
   }

   /**
    * Walks the nested constraints in order, so a later constraint on the same property overwrites
    * an earlier one; constraints that are neither property nor relational are ignored.
    */
   private LicenseConstraintProperties getConstraintProperties(Constraint[] constraints) {
      LicenseConstraintProperties constraintProperties = new LicenseConstraintProperties();

      for (Constraint constraint : constraints) {
         if (constraint instanceof PropertyConstraint) {
            PropertyConstraint pc = (PropertyConstraint)constraint;
            updateLicenseConstraintProperties(constraintProperties, pc);
         } else if (constraint instanceof RelationalConstraint) {
            RelationalConstraint rc = (RelationalConstraint)constraint;
            updateLicenseConstraintProperties(constraintProperties, rc);
         }
      }

      return constraintProperties;
   }

   private void updateLicenseConstraintProperties(
         LicenseConstraintProperties constraintProperties,
         PropertyConstraint pc) {

      if ("scope".equals(pc.propertyName)) {
         // The scope may arrive as a plain id String or already as a LicenseUiScope; a String is
         // wrapped in a new LicenseUiScope that carries only that id.
         if (pc.comparableValue instanceof String) {
            constraintProperties.licenseUiScope = new LicenseUiScope();
            constraintProperties.licenseUiScope.setId(((String)pc.comparableValue));
         } else {
            constraintProperties.licenseUiScope = (LicenseUiScope)pc.comparableValue;
         }
      } else if (PROPERTY_NAME_LICENSE_TYPE.equals(pc.propertyName)) {
         if (pc.comparableValue instanceof String) {
            // A String must match a LicenseType constant name exactly, because Enum.valueOf throws
            // IllegalArgumentException otherwise.
            constraintProperties.licenseType = LicenseType.valueOf((String)pc.comparableValue);
         } else {
            constraintProperties.licenseType = (LicenseType)pc.comparableValue;
         }
      } else if (PROPERTY_NAME_LICENSE_ASSIGNED.equals(pc.propertyName)) {
         // The value is cast directly, so it must already be a Boolean or null; null leaves the
         // assignment filter unset.
         constraintProperties.licenseAssigned = (Boolean)pc.comparableValue;
      }
   }

   private void updateLicenseConstraintProperties(
         LicenseConstraintProperties constraintProperties,
         RelationalConstraint rc) {

         // Resolves the objects that the relational constraint points at; only a relation accepted
         // by canHandleRelation yields a product URI, and any other is skipped without error.
         Object[] queriedObjectsRefs = Utils.getEnumeratedObjects(rc);
      if (!canHandleRelation(queriedObjectsRefs, rc.relation)) {
         return;
      }

      constraintProperties.productUri = LicenseDataProviderAdapterImpl.getProductUri(queriedObjectsRefs);
   }

   /**
    * Holds the values pulled from one composite constraint; a field left null means that criterion
    * was absent from the query.
    */
   private static class LicenseConstraintProperties {
      public LicenseUiScope licenseUiScope;
      public LicenseType licenseType;
      public Boolean licenseAssigned;
      public URI productUri;
   }
}
