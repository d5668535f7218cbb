/*
 * Serves Product objects as ProductAggregation records fetched from the management editor, keyed
 * by the URI of the contained Product. Scope lookups and URI-plus-scope lookups both go through
 * getProductAggregations; the scope-only lookup passes null in place of the URI array. The
 * "products" relation from exactly one License URI is answered with that license's aggregations.
 * Every other relation is passed to the base class.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * Adapter to read from the Product data provider.
 */
@type("Product")
public class ProductDataProviderAdapterImpl extends
        BaseManagementDataProviderAdapterImpl<ProductAggregation> {

    /**
     * Only this relation name is handled locally, and only when paired with a single License URI.
     */
    private static final String RELATION_PRODUCTS = "products";

    // Member references

    private final ManagementEditor _managementEditor;

    // Public interface

    public ProductDataProviderAdapterImpl(ManagementEditor managementEditor) {
        _managementEditor = managementEditor;
    }

    // Protected methods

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
        // The key is the URI of the aggregation's Product, so each aggregation must carry a
        // non-null Product.
        return productAggregation.getProduct().getUri();
    }

    @Override
    protected ProductAggregation[] getObjectsByScope(LicenseScope scope) {
        // Same editor call as the URI lookup, with null in place of the URI array.
        return _managementEditor.getProductAggregations(null, scope);
    }

    @Override
    protected ProductAggregation[] getObjectsByUrisAndScope(URI[] uris,
            LicenseScope scope) {
        return _managementEditor.getProductAggregations(uris, scope);
    }

    @Override
    protected ProductAggregation[] getRelatedObjects(Object[] relatedObjects,
            String relation) {

        // Falls back to the base class unless both the relation name and the related-object check
        // pass.
        if (!canHandleRelation(relatedObjects, relation)) {
            return super.getRelatedObjects(relatedObjects, relation);
        }

        // The cast in getLicenseUri relies on canHandleRelation having confirmed a single URI of
        // type License.
        URI licenseUri = getLicenseUri(relatedObjects);
        return _managementEditor.getProductAggregationsForLicense(licenseUri);
    }

    // Helper methods

    private static boolean canHandleRelation(Object[] relatedObjects, String relation) {
        // Both conditions must hold. For example, "products" with two License URIs, or with one
        // Product URI, goes to the base class.
        return RELATION_PRODUCTS.equals(relation) && UriUtil.containsSingleUriWithType(
                relatedObjects, License.class.getSimpleName());
    }

    private static URI getLicenseUri(Object[] relatedObjects) {
        return (URI) relatedObjects[0];
    }
}
