/*
 * Builds, for each license, per-product and per-cost-unit usage figures for assigning licenses to
 * assets. The public entry point first makes one pass over all assets, grouping them by product
 * family name and keeping the largest single-asset usage per cost unit key. It then sums asset
 * usages per license URI, skipping unlicensed assets and putting evaluation assets under one
 * shared URI, and folds those sums into one overall map. For each license it walks the product
 * restrictions and each product's cost units, combining the license's own sum, the overall sum and
 * the per-key maximum into one entry. Every map is keyed by product family name and cost unit id
 * joined with "~", and all maps are built anew on each call.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.AssignLicenseAggregatedCostUnitUsage;
import com.vmware.license.client.cis.management.ds.AssignLicenseAggregatedLicenseUsages;
import com.vmware.license.client.cis.management.ds.AssignLicenseAggregatedProductUsages;
import com.vmware.license.client.cis.management.ds.AssignLicenseAggregatedUsages;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductFamily;
import com.vmware.license.client.cis.management.ds.ProductRestriction;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Utility class for Calculating Assign License Page Data.
 */
public class AssignLicenseUsageCalculationUtil {

    /**
     * Creates an Assign License Aggregated Usages object for the specified set
     * of assets and licenses. Counts how many assets exist and how much usage
     * for each product and the different cost units within the product for each
     * license.
     *
     * @param assets
     *            assets.
     *
     * @param licenses
     *            licenses.
     *
     * @return assign license aggregated usages.
     */
    public static AssignLicenseAggregatedUsages createAssignLicenseAggregatedUsages(
            Asset[] assets, License[] licenses) {
        // When either array is null or empty, the result is null rather than an empty aggregation,
        // so callers must handle null.
        if (ArrayUtils.isEmpty(assets) || ArrayUtils.isEmpty(licenses)) {
            return null;
        }

        Map<URI, AssignLicenseAggregatedLicenseUsages> licenseRefToLicenseUsages = new HashMap<URI, AssignLicenseAggregatedLicenseUsages>();

        // This covers every asset, unlicensed ones included, so family asset counts and per-key
        // maxima are not limited to licensed assets.
        AssetsAggregation assetsAggregation = getAssetsAggregation(assets);

        // Aggregated usage mapping grouped by [asset license, cost unit key]
        Map<URI, Map<String, AggregatedUsage>> licenseRefToCostUnitKeyToAggregatedUsage = createLicenseRefToCostUnitKeyToAggregatedUsage(assets);

        // overall aggregated usage mapping grouped by [cost unit key]
        Map<String, AggregatedUsage> productCostUnitKeyToAggregatedUsage = createCostUnitKeyToAggregatedUsage(licenseRefToCostUnitKeyToAggregatedUsage);

        // Licenses sharing a URI overwrite each other in the result map, and the last one wins.
        for (License license : licenses) {
            // This is null when no licensed or evaluation asset uses this license;
            // getAggregatedUsage then treats the missing map as zero usage with a count of zero.
            Map<String, AggregatedUsage> licenseCostUnitKeyToAggregatedUsage = licenseRefToCostUnitKeyToAggregatedUsage.get(license.getUri());

            AssignLicenseAggregatedLicenseUsages assignLicenseAggregatedLicenseUsages = createAssignLicenseAggregatedLicenseUsages(
                    license, licenseCostUnitKeyToAggregatedUsage,
                    productCostUnitKeyToAggregatedUsage, assetsAggregation);

            licenseRefToLicenseUsages.put(license.getUri(),
                    assignLicenseAggregatedLicenseUsages);
        }

        AssignLicenseAggregatedUsages result = new AssignLicenseAggregatedUsages();
        result.setLicenseRefToLicenseUsages(licenseRefToLicenseUsages);
        return result;
    }

    /**
     * Groups asset cost unit usages by license URI and then by cost unit key. For example, two
     * assets on license L in family "F" with cpuPackage usages 2 and 3 give L -> {"F~cpuPackage":
     * usage 5, count 2}.
     */
    private static Map<URI, Map<String, AggregatedUsage>> createLicenseRefToCostUnitKeyToAggregatedUsage(
            Asset[] assets) {

        Map<URI, Map<String, AggregatedUsage>> result = new HashMap<URI, Map<String, AggregatedUsage>>();

        for (Asset asset : assets) {
            if (AssetLicenseState.UNLICENSED.equals(asset.getLicenseState())) {
                // skip unlicensed assets
                continue;
            }
            // All evaluation assets share one URI, so their usage is totaled together whatever
            // asset.getLicense() holds. Any other licensed state needs a non-null
            // asset.getLicense().
            URI licenseUri = AssetLicenseState.EVALUATION.equals(asset
                    .getLicenseState()) ? LicenseUtil.EVALUATION_LICENSE_URI
                    : asset.getLicense().getUri();

            Map<String, AggregatedUsage> costUnitKeyToAggregatedUsage = result
                    .get(licenseUri);
            if (costUnitKeyToAggregatedUsage == null) {
                costUnitKeyToAggregatedUsage = new HashMap<String, AggregatedUsage>();
                result.put(licenseUri, costUnitKeyToAggregatedUsage);
            }

            AggregatedUsageUtil.addAssetCostUnitUsages(asset,
                    costUnitKeyToAggregatedUsage);
        }

        return result;
    }

    /**
     * Adds the per-license maps into one map per cost unit key. For example, if L1 has F~vm at
     * usage 4 with count 2 and L2 has usage 1 with count 1, the result is usage 5 with count 3.
     * Unlicensed assets were already dropped, so they are not in this total.
     */
    private static Map<String, AggregatedUsage> createCostUnitKeyToAggregatedUsage(
            Map<URI, Map<String, AggregatedUsage>> licenseRefToCostUnitKeyToAggregatedUsage) {

        Map<String, AggregatedUsage> result = new HashMap<String, AggregatedUsage>();

        for (Map<String, AggregatedUsage> costUnitKeyToAggregatedUsage : licenseRefToCostUnitKeyToAggregatedUsage
                .values()) {
            AggregatedUsageUtil.addAggregatedUsages(result,
                    costUnitKeyToAggregatedUsage);
        }
        return result;
    }

    /**
     * Makes one pass over the assets and fills two maps at once: product family name to its
     * assets, and cost unit key to the largest usage reported by any single asset.
     */
    private static AssetsAggregation getAssetsAggregation(Asset[] assets) {

        HashMap<String, List<Asset>> productFamilyKeyToAssets = new HashMap<String, List<Asset>>();

        HashMap<String, Double> costUnitKeyToMaxAssetUsage = new HashMap<String, Double>();

        for (Asset asset : assets) {
            String productFamilyKey = getProductFamilyKey(asset
                    .getProductFamily());

            List<Asset> productAssets = productFamilyKeyToAssets
                    .get(productFamilyKey);
            if (productAssets == null) {
                productAssets = new ArrayList<Asset>();
                productFamilyKeyToAssets.put(productFamilyKey, productAssets);
            }
            productAssets.add(asset);

            // update costUnitKeyToMaxAssetUsage
            for (CostUnit costUnit : asset.getCostUnitUsage()) {
                String costUnitKey = AggregatedUsageUtil.getCostUnitKey(
                        asset.getProductFamily(), costUnit);

                Double maxAssetUsage = costUnitKeyToMaxAssetUsage
                        .get(costUnitKey);
                // A missing or null stored maximum is replaced by the current usage, even a null
                // one, and a null current usage never replaces a non-null maximum. For example,
                // usages null, 4, 2 store null, then 4, then 4.
                if (maxAssetUsage == null
                        || (costUnit.getUsage() != null
                                && maxAssetUsage < costUnit.getUsage())) {
                    maxAssetUsage = costUnit.getUsage();
                }
                costUnitKeyToMaxAssetUsage.put(costUnitKey, maxAssetUsage);
            }
        }

        AssetsAggregation resultAssetsAggregation = new AssetsAggregation(
                productFamilyKeyToAssets, costUnitKeyToMaxAssetUsage);
        return resultAssetsAggregation;

    }

    /**
     * The key is the family name alone, so different family objects with the same name are grouped
     * together.
     */
    private static String getProductFamilyKey(ProductFamily productFamily) {
        return productFamily.getName();
    }

    private static AssignLicenseAggregatedLicenseUsages createAssignLicenseAggregatedLicenseUsages(
            License license,
            Map<String, AggregatedUsage> licenseCostUnitKeyToAggregatedUsage,
            Map<String, AggregatedUsage> productCostUnitKeyToAggregatedUsage,
            AssetsAggregation assetsAggregation) {

        AssignLicenseAggregatedLicenseUsages result = new AssignLicenseAggregatedLicenseUsages();

        Map<URI, AssignLicenseAggregatedProductUsages> productRefToProductUsage = new HashMap<URI, AssignLicenseAggregatedProductUsages>();

        ProductRestriction[] productRestrictions = license
                .getProductRestrictions();

        // A license with no product restrictions returns an object whose product map was never
        // set.
        if (ArrayUtils.isEmpty(productRestrictions)) {
            return result;
        }

        for (ProductRestriction productRestriction : productRestrictions) {
            Product product = productRestriction.getProduct();

            AssignLicenseAggregatedProductUsages assignLicenseAggregatedProductUsages = createAssignLicenseAggregatedProductUsages(
                    product, licenseCostUnitKeyToAggregatedUsage,
                    productCostUnitKeyToAggregatedUsage, assetsAggregation);

            // Restrictions naming the same product URI overwrite each other.
            productRefToProductUsage.put(product.getUri(),
                    assignLicenseAggregatedProductUsages);
        }

        result.setProductRefToProductUsages(productRefToProductUsage);
        return result;
    }

    /**
     * Builds one entry per cost unit of the product. Each entry combines the license's own usage,
     * the usage across all licensed and evaluation assets, the largest single-asset usage, and
     * whether every asset in the family was counted.
     */
    private static AssignLicenseAggregatedProductUsages createAssignLicenseAggregatedProductUsages(
            Product product,
            Map<String, AggregatedUsage> licenseCostUnitKeyToAggregatedUsage,
            Map<String, AggregatedUsage> productCostUnitKeyToAggregatedUsage,
            AssetsAggregation assetsAggregation) {

        AssignLicenseAggregatedProductUsages result = new AssignLicenseAggregatedProductUsages();

        Map<String, AssignLicenseAggregatedCostUnitUsage> costUnitIdToCostUnitUsage = new HashMap<String, AssignLicenseAggregatedCostUnitUsage>();

        for (CostUnit costUnit : product.getCostUnits()) {
            AggregatedUsage licenseAggregatedUsage = AggregatedUsageUtil
                    .getAggregatedUsage(licenseCostUnitKeyToAggregatedUsage,
                            product.getFamily(), costUnit);

            AggregatedUsage productAggregatedUsage = AggregatedUsageUtil
                    .getAggregatedUsage(productCostUnitKeyToAggregatedUsage,
                            product.getFamily(), costUnit);

            ProductFamily productFamily = product.getFamily();

            String costUnitKey = AggregatedUsageUtil.getCostUnitKey(
                    productFamily, costUnit);

            Double maxAssetCostUnitUsage = assetsAggregation.costUnitKeyToMaxAssetUsage
                    .get(costUnitKey);
            // The maximum is 0 when no asset reported this key, or when every reported usage was
            // null.
            if (maxAssetCostUnitUsage == null) {
                maxAssetCostUnitUsage = 0d;
            }

            String productFamilyKey = getProductFamilyKey(productFamily);
            List<Asset> productAssets = assetsAggregation.productFamilyKeyToAssets
                    .get(productFamilyKey);
            int assetsCount = productAssets == null ? 0 : productAssets.size();

            // The aggregation is complete only when the number of counted usages for this key
            // equals the number of all assets in the family. An unlicensed asset, or an asset
            // whose usage for this unit is missing or null, makes the flag false. For example, a
            // family with 3 assets, of which 2 are licensed and report usage, gives 2 != 3, so the
            // flag is false.
            boolean isAggregationComplete = productAggregatedUsage.usagesCount == assetsCount;

            // This is the usage carried on the product's own cost unit; null counts as 0.
            double costUnitUsage = costUnit.getUsage() != null ? costUnit
                    .getUsage() : 0;

            // The first value removes the usage of assets already on this license, and the second
            // adds the usage of all licensed and evaluation assets for the key. For example, 10
            // minus 4 gives 6, and 6 plus 9 gives 15. Math.round returns a long, which is widened
            // back to double.
            double usageWithoutAggregatedAssetUsage = Math.round(costUnitUsage
                    - licenseAggregatedUsage.usage);
            double usageWithAggregatedAssetUsage = Math
                    .round(usageWithoutAggregatedAssetUsage
                            + productAggregatedUsage.usage);

            AssignLicenseAggregatedCostUnitUsage assignLicenseAggregatedCostUnitUsage = createAssignLicenseAggregatedCostUnitUsage(
                    costUnit,
                    isAggregationComplete,
                    usageWithAggregatedAssetUsage,
                    usageWithoutAggregatedAssetUsage,
                    maxAssetCostUnitUsage);

            // Entries are keyed by plain cost unit id, not by the family-qualified key used in the
            // lookups above.
            costUnitIdToCostUnitUsage.put(costUnit.getId(),
                    assignLicenseAggregatedCostUnitUsage);

        }

        result.setCostUnitIdToCostUnitUsage(costUnitIdToCostUnitUsage);
        return result;
    }

    private static AssignLicenseAggregatedCostUnitUsage createAssignLicenseAggregatedCostUnitUsage(
            CostUnit costUnit, boolean isAggregationComplete,
            Double usageWithAggregatedAssetUsage,
            Double usageWithoutAggregatedAssetUsage, Double maxAssetUsage) {

        AssignLicenseAggregatedCostUnitUsage assignLicenseAggregatedCostUnitUsage = new AssignLicenseAggregatedCostUnitUsage();

        assignLicenseAggregatedCostUnitUsage.setCostUnit(costUnit);
        assignLicenseAggregatedCostUnitUsage
                .setAggregationComplete(isAggregationComplete);
        assignLicenseAggregatedCostUnitUsage
                .setUsageWithAggregatedAssetUsage(usageWithAggregatedAssetUsage);
        assignLicenseAggregatedCostUnitUsage
                .setUsageWithoutAggregatedAssetUsage(usageWithoutAggregatedAssetUsage);
        assignLicenseAggregatedCostUnitUsage.setMaxAssetUsage(maxAssetUsage);

        return assignLicenseAggregatedCostUnitUsage;

    }

    /**
     * Utility class for aggregating usages.
     */
    private static class AggregatedUsageUtil {

        /**
         * Delimeter in costUnitKey.
         */
        private static final String COST_UNIT_KEY_DELIM = "~";

        /**
         * Adds up usages of a cost units of an asset. Increases usagesCount for
         * each cost unit.
         *
         * @param asset
         *            input asset.
         *
         * @param costUnitKeyToAggregatedUsage
         *            costUnitKeyToAggregatedUsage to be populated.
         */
        private static void addAssetCostUnitUsages(
                Asset asset,
                Map<String, AggregatedUsage> costUnitKeyToAggregatedUsage) {

            // The product family must be non-null, because getCostUnitKey reads its name.
            ProductFamily productFamily = asset.getProductFamily();

            for (CostUnit costUnit : asset.getCostUnitUsage()) {
                // Skipping null usages keeps them out of usagesCount, and that lowers the count
                // compared against the family asset total.
                if (costUnit.getUsage() == null) {
                    continue;
                }

                String costUnitKey = getCostUnitKey(productFamily, costUnit);

                AggregatedUsage aggregatedUsage = getAndInitAggregatedUsage(
                        costUnitKeyToAggregatedUsage, costUnitKey);

                aggregatedUsage.usage += costUnit.getUsage();
                aggregatedUsage.usagesCount++;
            }
        }

        /**
         * Creates cost unit key by concatenating product family name and cost
         * unit id.
         *
         * @param productFamily
         * @param costUnit
         * @return Cost unit key
         */
        private static String getCostUnitKey(ProductFamily productFamily,
                CostUnit costUnit) {
            String productFamilyKey = getProductFamilyKey(productFamily);
            // For example, family "F" with cost unit id "cpuPackage" gives "F~cpuPackage".
            return productFamilyKey + COST_UNIT_KEY_DELIM
                    + costUnit.getId();
        }

        /**
         * Adds each source entry's usage and count into the destination. Destination entries are
         * created by getAndInitAggregatedUsage, so the source objects themselves are never placed
         * in the destination and the per-license maps keep their own totals.
         */
        private static void addAggregatedUsages(
                Map<String, AggregatedUsage> destinationAggregatedUsage,
                Map<String, AggregatedUsage> sourceAggregatedUsage) {

            for (Map.Entry<String, AggregatedUsage> entry : sourceAggregatedUsage
                    .entrySet()) {

                AggregatedUsage aggregatedUsage = getAndInitAggregatedUsage(
                        destinationAggregatedUsage, entry.getKey());

                AggregatedUsage aggregatedUsageToAdd = entry.getValue();

                aggregatedUsage.usage += aggregatedUsageToAdd.usage;
                aggregatedUsage.usagesCount += aggregatedUsageToAdd.usagesCount;
            }
        }

        /**
         * Gets the entry for a key, or creates one starting at usage 0 and count 0 and stores it
         * under that key.
         */
        private static AggregatedUsage getAndInitAggregatedUsage(
                Map<String, AggregatedUsage> costUnitKeyToAggregatedUsage,
                String costUnitKey) {
            AggregatedUsage result = costUnitKeyToAggregatedUsage
                    .get(costUnitKey);

            if (result == null) {
                result = new AggregatedUsage();
                costUnitKeyToAggregatedUsage.put(costUnitKey, result);
            }

            return result;

        }

        private static AggregatedUsage getAggregatedUsage(
                Map<String, AggregatedUsage> costUnitKeyToAggregatedUsage,
                ProductFamily productFamily, CostUnit costUnit) {

            // A null map stands for a license with no counted assets, and yields a zero entry that
            // is not stored anywhere.
            if (costUnitKeyToAggregatedUsage == null) {
                return new AggregatedUsage();
            }

            String costUnitKey = getCostUnitKey(productFamily, costUnit);
            AggregatedUsage aggregatedUsage = costUnitKeyToAggregatedUsage
                    .get(costUnitKey);
            // The returned object may be the live map entry, so callers here only read from it.
            return aggregatedUsage == null ? new AggregatedUsage()
                    : aggregatedUsage;
        }
    }

    /**
     * Short class for presenting a usage element and a usages count.
     */
    private static class AggregatedUsage {

        /**
         * This is a boxed Double starting at 0, so the += updates unbox it and then rebox the sum.
         */
        Double usage = 0d;

        int usagesCount = 0; // number of cost units aggregated to usage

    }

    /**
     * Holds the two maps from the single pass over the assets. They are set once in the
     * constructor and read while the per-product entries are built.
     */
    private static class AssetsAggregation {

        Map<String, List<Asset>> productFamilyKeyToAssets;

        Map<String, Double> costUnitKeyToMaxAssetUsage;

        public AssetsAggregation(
                Map<String, List<Asset>> productFamilyKeyToAssets,
                Map<String, Double> costUnitKeyToMaxAssetUsage) {
            this.productFamilyKeyToAssets = productFamilyKeyToAssets;
            this.costUnitKeyToMaxAssetUsage = costUnitKeyToMaxAssetUsage;
        }

    }

}
