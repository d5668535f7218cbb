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
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * The class contains the logic of {@link AssignLicenseAggregatedUsages} building.
 * To calculate aggregated asset usages during assign licenses to set of assets action
 * processing, a class consuming input assets and licenses should call {@link #createAssignLicenseAggregatedUsages(Asset[], License[])} method
 * to obtain aggregated usages representation containing:<br>
 * - consolidated asset cost unit usages iteratively calculated on each usage addition to aggregation<br>
 * - total usage count for each usage typeKey for the aggregation decision<br>
 * - total assets count per product family key<br>
 * - max usage count per usage typeKey<br>
 * - logic determining the indication fo aggregation applicability.
 *
 */
public class AssignLicenseUsageCalculationUtil {

   /**
    * The method builds {@link AssignLicenseAggregatedUsages} object based on provided assets and licenses set.
    *
    * @param assets array of {@link Asset}s to assing licenses to
    * @param licenses array of {@link License}s to assign to {@code assets}
    * @return built {@link AssignLicenseAggregatedUsages} object
    */
   public static AssignLicenseAggregatedUsages createAssignLicenseAggregatedUsages(Asset[] assets, License[] licenses) {
      // Returns null rather than an empty aggregation when either array is null or empty.
      if (ArrayUtil.isNullOrEmpty(assets) || ArrayUtil.isNullOrEmpty(licenses)) {
         return null;
      }
      // create licenses uri -> {@link AssignLicenseAggregatedLicenseUsages} map
      Map<URI, AssignLicenseAggregatedLicenseUsages> licenseUriToAssignLicenseAggregatedLicenseUsagesMap = new HashMap<URI, AssignLicenseAggregatedLicenseUsages>();
      // determine the assets aggregation specifics to use for aggregated usages creation
      AssetsAggregation assetsAggregation = getAssetsAggregation(assets);
      // get licenseUri -> (costUnit id -> aggregated usage) map
      Map<URI, Map<String, AggregatedUsage>> licenseRefToCostUnitAggregatedUsage = createLicenseRefToCostUnitKeyToAggregatedUsage(assets);
      // Totals over every license bucket, evaluation included. Unlicensed assets are absent here
      // because the per-license map skips them.
      Map<String, AggregatedUsage> costUnitAggregatedUsage = createCostUnitKeyToAggregatedUsage(
            licenseRefToCostUnitAggregatedUsage);
      // A repeated license URI keeps only the last entry.
      for (License license : licenses) {
         // The lookup is null when no input asset currently holds this license; getAggregatedUsage
         // then yields zero usage for every cost unit.
         AssignLicenseAggregatedLicenseUsages aggregatedLicenseUsages = createAssignLicenseAggregatedLicenseUsages(
               license, licenseRefToCostUnitAggregatedUsage.get(license.getUri()), costUnitAggregatedUsage,
               assetsAggregation);
         licenseUriToAssignLicenseAggregatedLicenseUsagesMap.put(license.getUri(), aggregatedLicenseUsages);
      }
      AssignLicenseAggregatedUsages aggregatedUsages = new AssignLicenseAggregatedUsages();
      aggregatedUsages.setLicenseRefToLicenseUsages(licenseUriToAssignLicenseAggregatedLicenseUsagesMap);
      return aggregatedUsages;
   }

   /**
    * Builds licenseRefToCostUnitKeyToAggregatedUsage map, using the information of asset's current license.
    *
    * @param assets array of {@link Asset}s to assign licenses to
    * @return licenseRefToCostUnitKeyToAggregatedUsage map
    */
   private static Map<URI, Map<String, AggregatedUsage>> createLicenseRefToCostUnitKeyToAggregatedUsage(Asset[] assets) {
      Map<URI, Map<String, AggregatedUsage>> licenseRefToCostUnitAggregatedUsage = new HashMap<URI, Map<String, AggregatedUsage>>();
      for (Asset asset : assets) {
         // Unlicensed assets add neither usage nor usagesCount, yet they still count in the family
         // asset totals from getAssetsAggregation. So any unlicensed asset makes the completeness
         // flag false for its family.
         if (AssetLicenseState.UNLICENSED.equals(asset.getLicenseState())) {
            continue;
         }
         // evaluation or not, depending on asset's current license
         URI licenseUri = AssetLicenseState.EVALUATION.equals(asset.getLicenseState())
               ? LicenseUtil.EVALUATION_LICENSE_URI : asset.getLicense().getUri();
         // All evaluation assets share the single EVALUATION_LICENSE_URI bucket, whatever their
         // own license object holds.
         Map<String, AggregatedUsage> costUnitAggregatedUsage = licenseRefToCostUnitAggregatedUsage
               .get(licenseUri);
         if (costUnitAggregatedUsage == null) {
            costUnitAggregatedUsage = new HashMap<String, AggregatedUsage>();
            licenseRefToCostUnitAggregatedUsage.put(licenseUri, costUnitAggregatedUsage);
         }
         AggregatedUsageUtil.addAssetCostUnitUsages(asset, costUnitAggregatedUsage);
      }
      return licenseRefToCostUnitAggregatedUsage;
   }

   /**
    * Builds costUnitKeyToAggregatedUsage map, from havy children map.
    *
    * @param licenseRefToCostUnitAggregatedUsage map of license uri to (cost unit key -> aggregated usage)
    * @return costUnitKeyToAggregatedUsage map
    */
   private static Map<String, AggregatedUsage> createCostUnitKeyToAggregatedUsage(
         Map<URI, Map<String, AggregatedUsage>> licenseRefToCostUnitAggregatedUsage) {
      Map<String, AggregatedUsage> costUnitAggregatedUsage = new HashMap<String, AggregatedUsage>();
      for (Map<String, AggregatedUsage> licenseUsage : licenseRefToCostUnitAggregatedUsage.values()) {
         // Usages and counts are summed per cost unit key across licenses. For example, 3.0 over 2
         // assets under one license plus 5.5 over 1 asset under another gives 8.5 over 3.
         AggregatedUsageUtil.addAggregatedUsages(costUnitAggregatedUsage, licenseUsage);
      }
      return costUnitAggregatedUsage;
   }

   /**
    * Returns {@link AssetsAggregation} for given assets set.
    * Builds productFamilyKeyToAssets and costUnitKeyToMaxAssetUsage maps.
    *
    * @param assets array of {@link Asset}s to assign licenses to
    * @return AssetsAggregation
    */
   private static AssetsAggregation getAssetsAggregation(Asset[] assets) {
      Map<String, List<Asset>> productFamilyKeyToAssets = new HashMap<String, List<Asset>>();
      // create map of (cost unit [product family name + cost unit id] -> max units usage) as a part of assets
      // aggregation (to be aggregated units usage limited by this number)
      Map<String, Double> costUnitKeyToMaxAssetUsage = new HashMap<String, Double>();
      for (Asset asset : assets) {
         // Every asset is counted here, unlicensed ones included, which gives the denominator of
         // the completeness check.
         String productFamilyKey = getProductFamilyKey(asset.getProductFamily());
         List<Asset> familyAssets = productFamilyKeyToAssets.get(productFamilyKey);
         if (familyAssets == null) {
            // list of the assets of this product family
            familyAssets = new ArrayList<Asset>();
            productFamilyKeyToAssets.put(productFamilyKey, familyAssets);
         }
         familyAssets.add(asset);
         // build max units usage for each cost unit used by assets
         for (CostUnit costUnit : asset.getCostUnitUsage()) {
            // cost units without filled usage do not affect the maximum
            if (costUnit.getUsage() == null) {
               continue;
            }
            String costUnitKey = AggregatedUsageUtil.getCostUnitKey(asset.getProductFamily(), costUnit);
            Double previousMaxUsage = costUnitKeyToMaxAssetUsage.get(costUnitKey);
            // Keeps the largest single-asset usage per key: usages 4, 8 and 2 give 8.
            if (previousMaxUsage == null || previousMaxUsage < costUnit.getUsage()) {
               previousMaxUsage = costUnit.getUsage();
            }
            costUnitKeyToMaxAssetUsage.put(costUnitKey, previousMaxUsage);
         }
      }
      return new AssetsAggregation(productFamilyKeyToAssets, costUnitKeyToMaxAssetUsage);
   }

   /**
    * Returns product family key to be used to match a product family to usages map.
    *
    * @param productFamily {@link ProductFamily}
    * @return product family key
    */
   private static String getProductFamilyKey(ProductFamily productFamily) {
      // Only the name is used, so families with equal names share assets and cost unit keys.
      return productFamily.getName();
   }

   /**
    * The method builds {@link AssignLicenseAggregatedLicenseUsages} object based on provided license, asset usages and aggregation
    * parameters.
    *
    * @param license {@link License} to assign to assets
    * @param licenseCostUnitAggregatedUsage map of license's current asset cost usages to costUnit id
    * @param costUnitAggregatedUsage map of assets cost usages to costUnit id (assets can have usages belonging to any license)
    * @return built {@link AssignLicenseAggregatedLicenseUsages} object
    */
   private static AssignLicenseAggregatedLicenseUsages createAssignLicenseAggregatedLicenseUsages(License license,
         Map<String, AggregatedUsage> licenseCostUnitAggregatedUsage,
         Map<String, AggregatedUsage> costUnitAggregatedUsage,
         AssetsAggregation assetsAggregation) {
      AssignLicenseAggregatedLicenseUsages aggregatedLicenseUsage = new AssignLicenseAggregatedLicenseUsages();
      Map<URI, AssignLicenseAggregatedProductUsages> productUriToAssignLicenseAggregatedProductUsagesMap = new HashMap<URI, AssignLicenseAggregatedProductUsages>();
      ProductRestriction[] productRestrictions = license.getProductRestrictions();
      // Without restrictions, the result is returned with no product map set at all.
      if (ArrayUtil.isNullOrEmpty(productRestrictions)) {
         return aggregatedLicenseUsage;
      }
      for (ProductRestriction productRestriction : productRestrictions) {
         Product product = productRestriction.getProduct();
         AssignLicenseAggregatedProductUsages aggregatedProductUsages = createAssignLicenseAggregatedProductUsages(
               product, licenseCostUnitAggregatedUsage, costUnitAggregatedUsage, assetsAggregation);
         // Products sharing a URI keep only the last entry.
         productUriToAssignLicenseAggregatedProductUsagesMap.put(product.getUri(), aggregatedProductUsages);
      }
      aggregatedLicenseUsage
            .setProductRefToProductUsages(productUriToAssignLicenseAggregatedProductUsagesMap);
      return aggregatedLicenseUsage;
   }

   /**
    * The method builds {@link AssignLicenseAggregatedProductUsages} object based on provided product, asset usages and aggregation
    * parameters.
    *
    * @param product {@link Product} to assign license to associated assets
    * @param licenseCostUnitAggregatedUsage map of license's current asset cost usages to costUnit id
    * @param costUnitAggregatedUsage map of assets cost usages to costUnit id (assets can have usages belonging to any license)
    * @return built {@link AssignLicenseAggregatedProductUsages} object
    */
   private static AssignLicenseAggregatedProductUsages createAssignLicenseAggregatedProductUsages(Product product,
         Map<String, AggregatedUsage> licenseCostUnitAggregatedUsage,
         Map<String, AggregatedUsage> costUnitAggregatedUsage,
         AssetsAggregation assetsAggregation) {
      AssignLicenseAggregatedProductUsages aggregatedProductUsages = new AssignLicenseAggregatedProductUsages();
      Map<String, AssignLicenseAggregatedCostUnitUsage> costUnitIdToAssignLicenseAggregatedProductUsagesMap = new HashMap<String, AssignLicenseAggregatedCostUnitUsage>();
      for (CostUnit costUnit : product.getCostUnits()) {
         // get product related asset usages from license (customer's usages to compare to product's ones)
         AggregatedUsage productAssetCostUnitUsage = AggregatedUsageUtil.getAggregatedUsage(
               licenseCostUnitAggregatedUsage,
               product.getFamily(), costUnit);
         // get any asset usages (to count to vendor)
         AggregatedUsage productAllAssetCostUnitUsage = AggregatedUsageUtil
               .getAggregatedUsage(costUnitAggregatedUsage, product.getFamily(),
                     costUnit);
         String costUnitKey = AggregatedUsageUtil.getCostUnitKey(product.getFamily(), costUnit);
         // get max assets usage for current cost unit from summary max aggregation
         Double productCostUnitAssetMaxUsage = assetsAggregation.costUnitKeyToMaxAssetUsage
               .get(costUnitKey);
         // No asset reported this cost unit, so the maximum is 0.
         if (productCostUnitAssetMaxUsage == null) {
            productCostUnitAssetMaxUsage = 0D;
         }
         // get assets summary count
         String productFamilyKey = getProductFamilyKey(product.getFamily());
         List<Asset> assets = assetsAggregation.productFamilyKeyToAssets.get(productFamilyKey);
         // A family with no input assets gives a count of 0.
         int productCostUnitAssetsCount = assets == null ? 0 : assets.size();
         // if all assets of consumable product has this cost unit, then aggregation is considered as complete
         boolean isProductCostUnitUsageComplete = productAllAssetCostUnitUsage.usagesCount == productCostUnitAssetsCount;
         // round double values to take into calculation rounding error
         double usageWithoutAggregated = Math.round(costUnit.getUsage() - productAssetCostUnitUsage.usage);
         // The with-aggregation value adds back the usage of every input asset under any license:
         // 7 plus 5.2 rounds to 12.
         AssignLicenseAggregatedCostUnitUsage costUnitAggregatedUsageContainer = createAssignLicenseAggregatedCostUnitUsage(
               costUnit, isProductCostUnitUsageComplete,
               (double) Math.round(usageWithoutAggregated + productAllAssetCostUnitUsage.usage),
               usageWithoutAggregated, productCostUnitAssetMaxUsage);
         // Keyed by the bare cost unit id; the family is implied by the enclosing product.
         costUnitIdToAssignLicenseAggregatedProductUsagesMap.put(costUnit.getId(), costUnitAggregatedUsageContainer);
      }
      aggregatedProductUsages
            .setCostUnitIdToCostUnitUsage(costUnitIdToAssignLicenseAggregatedProductUsagesMap);
      return aggregatedProductUsages;
   }

   /**
    * The method builds {@link AssignLicenseAggregatedCostUnitUsage} object based on provided
    * costUnit parameters.
    *
    * @return built {@link AssignLicenseAggregatedCostUnitUsage} object
    */
   private static AssignLicenseAggregatedCostUnitUsage createAssignLicenseAggregatedCostUnitUsage(CostUnit costUnit,
         boolean isProductCostUnitUsageComplete, Double productAggregationUsage, Double productUsageWithoutAggregation,
         Double maxAssetCostUnitUsage) {
      AssignLicenseAggregatedCostUnitUsage aggregatedProductCostUnitUsage = new AssignLicenseAggregatedCostUnitUsage();
      aggregatedProductCostUnitUsage.setCostUnit(costUnit);
      aggregatedProductCostUnitUsage.setAggregationComplete(isProductCostUnitUsageComplete);
      aggregatedProductCostUnitUsage.setUsageWithAggregatedAssetUsage(productAggregationUsage);
      aggregatedProductCostUnitUsage.setUsageWithoutAggregatedAssetUsage(productUsageWithoutAggregation);
      aggregatedProductCostUnitUsage.setMaxAssetUsage(maxAssetCostUnitUsage);
      return aggregatedProductCostUnitUsage;
   }

   /**
    * Container for assets aggregation parameters.
    */
   private static class AssetsAggregation {
      // product family key to assets map
      Map<String, List<Asset>> productFamilyKeyToAssets;
      // cost unit key to max asset cost unit usage count container
      Map<String, Double> costUnitKeyToMaxAssetUsage;

      public AssetsAggregation(Map<String, List<Asset>> productFamilyKeyToAssets,
            Map<String, Double> costUnitKeyToMaxAssetUsage) {
         this.productFamilyKeyToAssets = productFamilyKeyToAssets;
         this.costUnitKeyToMaxAssetUsage = costUnitKeyToMaxAssetUsage;
      }
   }

   /**
    * Utilities for {@link AggregatedUsage} handling logic.
    */
   private static class AggregatedUsageUtil {

      /**
       * Cost unit aggregation key delimiter, used to build cost unit aggregation map key
       * from product family name and costUnit token.
       */
      private static final String COST_UNIT_KEY_DELIM = "~";

      /**
       * Method updates aggregatedUsages map with all usages from asset's cost unit map.
       *
       * @param asset {@link Asset} to take cost unit usages from
       * @param aggregatedUsages map to updated
       */
      private static void addAssetCostUnitUsages(Asset asset, Map<String, AggregatedUsage> aggregatedUsages) {
         // The key includes the asset's family, so equal cost unit ids under different families
         // stay apart.
         ProductFamily productFamily = asset.getProductFamily();
         for (CostUnit costUnit : asset.getCostUnitUsage()) {
            // process only cost units with filled usage
            if (costUnit.getUsage() == null) {
               continue;
            }
            AggregatedUsage costUnitAggregatedUsage = getAndInitAggregatedUsage(aggregatedUsages,
                  getCostUnitKey(productFamily, costUnit));
            // Each asset reporting the unit counts once, however large its usage.
            costUnitAggregatedUsage.usage += costUnit.getUsage();
            costUnitAggregatedUsage.usagesCount++;
         }
      }

      /**
       * Returns cost unit aggregation key.
       *
       * @param productFamily {@link ProductFamily} cost unit belongs to
       * @param costUnit cost unit to get key for
       * @return cost unit aggregation key
       */
      private static String getCostUnitKey(ProductFamily productFamily, CostUnit costUnit) {
         String productFamilyKey = getProductFamilyKey(productFamily);
         // Family "F" and unit "u" give the key "F~u".
         return productFamilyKey + COST_UNIT_KEY_DELIM + costUnit.getId();
      }

      /**
       * Adds all {@link AggregatedUsage}s from source map to target map.
       *
       * @param targetMap to update
       * @param sourceMap to get usages from
       */
      private static void addAggregatedUsages(Map<String, AggregatedUsage> targetMap,
            Map<String, AggregatedUsage> sourceMap) {
         for (Map.Entry<String, AggregatedUsage> sourceMapEntry : sourceMap.entrySet()) {
            AggregatedUsage aggregatedUsage = getAndInitAggregatedUsage(targetMap, sourceMapEntry.getKey());
            AggregatedUsage sourceUsage = sourceMapEntry.getValue();
            // Both usage and count are carried over, so a merged entry still counts the assets
            // behind it.
            aggregatedUsage.usage += sourceUsage.usage;
            aggregatedUsage.usagesCount += sourceUsage.usagesCount;
         }
      }

      /**
       * Returns or initializes related AggregatedUsage from given usages map.
       *
       * @param usages map to get usages from
       * @param key aggregated usage key
       * @return {@link AggregatedUsage}
       */
      private static AggregatedUsage getAndInitAggregatedUsage(Map<String, AggregatedUsage> usages, String key) {
         AggregatedUsage usage = usages.get(key);
         // New entries are stored, so later additions accumulate in the map.
         if (usage == null) {
            usage = new AggregatedUsage();
            usages.put(key, usage);
         }
         return usage;
      }

      /**
       * Return {@link AggregatedUsage} from given map, using given product family and costUnit.
       * If usage for given costUnit is not found in aggregated usages map, then empty {@link AggregatedUsage} initialized.
       *
       * @param usages to get {@link AggregatedUsage from}
       * @param productFamily {@link ProductFamily}
       * @param costUnit {@link CostUnit}
       * @return {@link AggregatedUsage}
       */
      private static AggregatedUsage getAggregatedUsage(Map<String, AggregatedUsage> usages,
            ProductFamily productFamily, CostUnit costUnit) {
         // The zero usage made for a null map or a missing key is not stored in the map, so
         // callers may only read it.
         if (usages == null) {
            return new AggregatedUsage();
         }
         AggregatedUsage usage = usages.get(getCostUnitKey(productFamily, costUnit));
         return usage == null ? new AggregatedUsage() : usage;
      }
   }

   /**
    * {@link AggregatedUsage} used as a wrapper for aggregated asset usage value and the amount of these assets.
    */
   private static class AggregatedUsage {
      // aggregated asset usage
      Double usage = 0D;
      // the amount of assets used in aggregation
      int usagesCount = 0;
   }
}
