/*
 * Serves data-service queries for Product objects, backed by ProductAggregation values from the
 * shared ManagementEditor. Scope and URI queries map directly to getProductAggregations. The
 * "products" relation from a License reference maps to getProductAggregationsForLicense, and any
 * relation this class rejects goes to the base class. Each aggregation's URI is taken from the
 * Product it wraps.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * This class lets the data service to handle the query on objects
 * of the type Product. When a query is made for types Product, either
 * getObjectsByScope, getObjectsByUrisAndScope,
 * or getRelatedObjects may be called.
 * Which one is called depends on the query made.
 */
@type("Product")
public class ProductDataProviderAdapterImpl extends BaseManagementDataProviderAdapterImpl<ProductAggregation> {
   private static final String RELATION_PRODUCTS = "products";

   private final ManagementEditor _managementEditor;

   /**
    * Accepts only the "products" relation when UriUtil.containsSingleUriWithType accepts the
    * references for "License"; getRelatedObjects checks it before reading index 0.
    */
   private static boolean canHandleRelation(Object[] objectsRefs, String relation) {
      return RELATION_PRODUCTS.equals(relation) && UriUtil.containsSingleUriWithType(objectsRefs, "License");
   }

   private static URI getLicenseUri(Object[] objectsRefs) {
      return (URI) objectsRefs[0];
   }

   public ProductDataProviderAdapterImpl(ManagementEditor managementEditor) {
      _managementEditor = managementEditor;
   }

   @Override
   protected BasePropertyProviderBean<ProductAggregation> getPropertyProvider() {
      return new ProductPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "Product";
   }

   @Override
   protected URI getUri(ProductAggregation productAggregation) {
      return productAggregation.getProduct().getUri();
   }

   @Override
   protected ProductAggregation[] getObjectsByScope(LicenseScope scope) {
      // Uses the same editor call as the URI lookup, with null in place of the URI list.
      return _managementEditor.getProductAggregations(null, scope);
   }

   @Override
   protected ProductAggregation[] getObjectsByUrisAndScope(URI[] productUris,
                                                           LicenseScope scope)
   {
      return _managementEditor.getProductAggregations(productUris, scope);
   }

   @Override
   protected ProductAggregation[] getRelatedObjects(Object[] objectsRefs, String relation) {
      if (!canHandleRelation(objectsRefs, relation)) {
         return super.getRelatedObjects(objectsRefs, relation);
      }

      URI licenseUri = getLicenseUri(objectsRefs);
      return _managementEditor.getProductAggregationsForLicense(licenseUri);
   }
}
