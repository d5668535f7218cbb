/*
 * Builds management-side Product and ProductFamily objects from licensing service objects or plain
 * values, maps product family names to asset types and back, and formats a product name with its
 * cost units. The service-object createProduct drops products whose id marks a failed lookup,
 * builds the family and cost units, and delegates to the value-based createProduct, which derives
 * the asset type from the family name.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductFamily;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;

import java.net.URI;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility class responsible for instantiating any DS objects from Product or related domain
 * service objects.
 */
public class ProductUtil {

    /**
     * Exact family names. These four are the only names getAssetsTypeByProductFamilyName maps to a
     * type other than SOLUTION or UNKNOWN, and the only values getProductFamilyName returns.
     */
    public static final String HOST_PRODUCT_FAMILY_NAME = "VMware ESX Server";
    public static final String VC_PRODUCT_FAMILY_NAME = "VMware VirtualCenter Server";
    public static final String VSAN_CLUSTER_PRODUCT_FAMILY_NAME = "VMware VSAN";
    public static final String WCP_CLUSTER_PRODUCT_FAMILY_NAME = "VMware Tanzu";

    /**
     * Product ids that isProductCorrupted treats as corrupted, which makes the service-object
     * createProduct return null.
     */
    private static final String LICENSE_DECODE_FAILED_ERROR = "DecodeError";
    private static final String LICENSE_NOT_FOUND_ERROR = "NotFoundError";


    public static Product createProduct(com.vmware.vim.binding.cis.license.Product serviceProduct,
            CostUnitUsage[] costUnitsUsage, CostUnitLimit[] costUnitsLimit, LicenseScope scope) {
        if (isProductCorrupted(serviceProduct)) {
            return null;
        }

        // A product URI is built only when a scope is given; without one the product's URI is
        // null.
        URI uri = (scope == null) ? null : UriUtil.buildProductUri(serviceProduct.getId(), scope);
        ProductFamily productFamily = createProductFamily(serviceProduct.getFamily());
        CostUnit[] costUnits =
                CostUnitFactory.INSTANCE.createCostUnits(costUnitsUsage, costUnitsLimit);

        return createProduct(uri, serviceProduct.getName(), serviceProduct.getSuiteName(),
                productFamily, costUnits);
    }

    public static Product createProduct(URI uri, String name, String suiteName, ProductFamily family,
            CostUnit[] costUnits) {
        Product product = new Product();
        product.setUri(uri);
        product.setName(name);
        product.setSuiteName(suiteName);
        product.setFamily(family);
        // A null cost unit array is stored as an empty one. The asset type stays unset when there
        // is no family.
        product.setCostUnits((costUnits == null) ? new CostUnit[0] : costUnits);

        if (family != null) {
            AssetType assetsType = getAssetsTypeByProductFamilyName(family.getName());
            product.setAssetsType(assetsType);
        }

        return product;
    }

    public static ProductFamily createProductFamily(com.vmware.vim.binding.cis.license.ProductFamily serviceProductFamily) {
        if (serviceProductFamily == null) {
            return null;
        }

        ProductFamily productFamily = createProductFamily(serviceProductFamily.getName(),
                serviceProductFamily.getVersion());

        return productFamily;
    }

    public static ProductFamily createProductFamily(String name, String version) {
        ProductFamily productFamily = new ProductFamily();
        productFamily.setName(name);
        productFamily.setVersion(version);
        return productFamily;
    }

    /**
     * Matching is exact and case-sensitive: null gives UNKNOWN, and every unrecognized name gives
     * SOLUTION.
     */
    public static AssetType getAssetsTypeByProductFamilyName(String productFamilyName) {
        if (productFamilyName == null) {
            return AssetType.UNKNOWN;
        }

        switch (productFamilyName) {
            case HOST_PRODUCT_FAMILY_NAME:
                return AssetType.HOST;
            case VC_PRODUCT_FAMILY_NAME:
                return AssetType.VC;
            case VSAN_CLUSTER_PRODUCT_FAMILY_NAME :
                return AssetType.CLUSTER;
            case WCP_CLUSTER_PRODUCT_FAMILY_NAME :
                return AssetType.WCP_CLUSTER;
            default:
                return AssetType.SOLUTION;
        }
    }

    /**
     * Inverse of getAssetsTypeByProductFamilyName for the four named types. SOLUTION, UNKNOWN and
     * any other type give null, so a SOLUTION family name does not survive a round trip.
     */
    public static String getProductFamilyName(AssetType assetType) {
        if (assetType == null) {
            return null;
        }

        switch (assetType) {
            case HOST:
                return HOST_PRODUCT_FAMILY_NAME;
            case VC:
                return VC_PRODUCT_FAMILY_NAME;
            case CLUSTER:
                return VSAN_CLUSTER_PRODUCT_FAMILY_NAME;
            case WCP_CLUSTER:
                return WCP_CLUSTER_PRODUCT_FAMILY_NAME;
            default:
                return null;
        }
    }

    /**
     * Returns false if either family is null, even when both are. Names must be equal; versions
     * are compared only when skipVersionCheck is false, so with it true, same-name families of
     * different versions match.
     */
    public static boolean areProductFamiliesEqual(ProductFamily productFamily1,
            ProductFamily productFamily2, boolean skipVersionCheck) {
        if ((productFamily1 == null) || (productFamily2 == null)) {
            return false;
        }

        return productFamily1.getName().equals(productFamily2.getName()) &&
               (skipVersionCheck || productFamily1.getVersion().equals(productFamily2.getVersion()));
    }

    /**
     * A null or empty cost unit array returns the product name unchanged. Otherwise the long
     * formatted cost unit ids are joined with the localized product.costUnitDelim and placed with
     * the name into product.nameFormat. getLocalizedString returns null when the bundle hands back
     * the key itself.
     */
    public static String getFormattedName(String productName, CostUnit[] costUnits) {
        String result;
        if (ArrayUtils.isEmpty(costUnits)) {
            result = productName;
        } else {
            String costUnitsInfos = StringUtils.join(
                    CostUnitUtil.getLongFormattedCostUnitIds(costUnits),
                    ManagementUtil.getLocalizedString("product.costUnitDelim"));
            result = ManagementUtil.getLocalizedString("product.nameFormat",
                    productName, costUnitsInfos);
        }
        return result;
    }

    /**
     * A null product counts as not corrupted; only the two error ids return true.
     */
    public static boolean isProductCorrupted(com.vmware.vim.binding.cis.license.Product serviceProduct) {
        if (serviceProduct == null) {
            return false;
        }

        String serviceProductId = serviceProduct.getId();
        if (LICENSE_DECODE_FAILED_ERROR.equals(serviceProductId) ||
                LICENSE_NOT_FOUND_ERROR.equals(serviceProductId)) {
            return true;
        }

        return false;
    }

}
