/*
 * Builds a preview Asset for a host from its connection info, filling in name, evaluation license,
 * product family, version, cost unit usages, license and license state. previewHostAsset drives
 * the flow: it first computes usages, either for the cost units of the single subscription license
 * or for the union of cost unit ids across all inventory licenses plus two default configurable
 * ids. It then hands those usages to previewHostLicense, which reuses an inventory license with
 * the host's key or builds one from the connection data. Usage values come from the host hardware
 * summary (packages, cores) and its VM list, and these cost units carry usage only.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ds.LimitEnforcementType;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductFamily;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vim.host.ConnectInfo;
import com.vmware.vim.binding.vim.host.Summary;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HostConnectionUtil {

    /**
     * Name given to a non-evaluation license built from the connection data when no inventory
     * license matches the host's key.
     */
    private static final String HOST_LICENSE_DEFAULT_NAME = "License 1";

    /**
     * Returns null for a null connectInfo. With isSubscription set, only the first element of
     * inventoryLicenses is read. connectInfo.host.config must be present, since the name and
     * product family are read from it without checks.
     */
    public static Asset previewHostAsset(ConnectInfo connectInfo, License[] inventoryLicenses, boolean isSubscription) {
        if (connectInfo == null) {
            return null;
        }

        Asset hostAsset = new Asset();

        hostAsset.setUri(UriUtil.buildExternalAssetUri());
        hostAsset.setType(AssetType.HOST);

        String name = getHostAssetName(connectInfo);
        hostAsset.setName(name);

        License evaluationInfo = previewHostEvaluationInfo(connectInfo);
        hostAsset.setEvaluationLicense(evaluationInfo);

        ProductFamily productFamily = getProductFamily(connectInfo);
        hostAsset.setProductFamily(productFamily);

        String version = getHostVersion(connectInfo);
        hostAsset.setVersion(version);

        CostUnit[] costUnitUsages;

        // Subscription host -> usages only for the cost units of the single subscription license
        if (isSubscription) {
            costUnitUsages = calculateHostCostUnitUsagesForSubscription(connectInfo, inventoryLicenses[0], hostAsset);
        } else {
            // Calculate usages for the cost units of all licenses
            Set<String> uniqueCostUnitIds = getUniqueCostUnitIdsFromLicenses(inventoryLicenses, hostAsset);
            costUnitUsages = calculateHostCostUnitUsages(connectInfo, uniqueCostUnitIds);
        }

        // This must run after the usages are computed, because previewHostLicense passes
        // costUnitUsages to CostUnitUtil.addCostUnitUsages together with the cost units of a
        // matching inventory license.
        License license = previewHostLicense(connectInfo, inventoryLicenses, costUnitUsages, hostAsset);
        hostAsset.setLicense(license);

        AssetLicenseState licenseState = AssetUtil.getAssetLicenseState(license);
        hostAsset.setLicenseState(licenseState);

        // An unlicensed host reports no usage, and a null usage array is replaced by an empty one,
        // so the asset is never given null here.
        if (AssetLicenseState.UNLICENSED.equals(licenseState) || (costUnitUsages == null)) {
            costUnitUsages = new CostUnit[0];
        }
        hostAsset.setCostUnitUsage(costUnitUsages);

        return hostAsset;
    }

    /**
     * Produces one cost unit per cost unit of the subscription license's product restriction for
     * this host, in that order and with the same ids. Plain cpuCore, cpuPackage and vm read host
     * totals, configurable ids are computed by the N-cores builders, and any other id keeps a null
     * usage. Returns an empty array when the license is null, no restriction matches or the
     * product has no cost units.
     */
    private static CostUnit[] calculateHostCostUnitUsagesForSubscription(ConnectInfo connectInfo,
            License subscriptionLicense, Asset hostAsset) {
        if (subscriptionLicense == null) {
            return new CostUnit[0];
        }
        ProductRestriction licenseProductRestriction = AssetUtil.getAssetProductRestrictionFromLicense(
                hostAsset, subscriptionLicense);
        CostUnit[] licenseCostUnits = new CostUnit[0];
        if (licenseProductRestriction != null) {
            licenseCostUnits = licenseProductRestriction.getProduct().getCostUnits();
        }
        if (licenseCostUnits == null) {
            return new CostUnit[0];
        }
        List<CostUnit> costUnits = new ArrayList<>();

        for (CostUnit licenseCostUnit : licenseCostUnits) {
            String costUnitId = licenseCostUnit.getId();
            Number usage = null;
            if ("cpuCore".equals(costUnitId)) {
                // Default cpuCore
                usage = getHostCpuCores(connectInfo);
            } else if ("cpuPackage".equals(costUnitId)) {
                // Default cpuPackage
                usage = getHostCpuPackages(connectInfo);
            } else if ("vm".equals(costUnitId)) {
                // Number of VMs
                usage = getHostVms(connectInfo);
            } else {
                // Configurable cost units
                CostUnitUtil.ConfigurableCostUnitKey configurableCostUnit = CostUnitUtil
                        .buildConfigurableCostUnitKey(costUnitId);
                if (configurableCostUnit!= null) {
                    if ("cpuPackage".equals(configurableCostUnit.costUnitIdentifier)) {
                        // number of packages
                        CostUnit cpuPackageCoreLimitCostUnit = buildNCoresCostUnit(configurableCostUnit.cores,
                                connectInfo);
                        // Only the usage of the built unit is kept; the entry added below uses the
                        // license's own costUnitId, not the id the builder generated.
                        usage = cpuPackageCoreLimitCostUnit.getUsage();
                    } else if ("cpuCore".equals(configurableCostUnit.costUnitIdentifier)) {
                        // number of minimum cores
                        CostUnit cpuPackageCoreLimitCostUnit = buildNMinimumCoresCostUnit(configurableCostUnit.cores,
                                connectInfo);
                        usage = cpuPackageCoreLimitCostUnit.getUsage();
                    }
                }
            }
            costUnits.add(createCostUnit(costUnitId, usage));
        }
        return costUnits.toArray(new CostUnit[0]);
    }

    /**
     * Read without null checks on host or config.
     */
    private static String getHostAssetName(ConnectInfo connectInfo) {
        return connectInfo.host.config.name;
    }

    /**
     * Null when the connection carries no license info; otherwise its evaluation part is converted
     * by LicenseUtil.createEvaluationInfo.
     */
    private static License previewHostEvaluationInfo(ConnectInfo connectInfo) {
        ConnectInfo.LicenseInfo hostConnectionLicenseInfo = connectInfo.license;
        if (hostConnectionLicenseInfo == null) {
            return null;
        }

        return LicenseUtil.createEvaluationInfo(hostConnectionLicenseInfo.evaluation);
    }

    /**
     * The version is the FileVersion property of the host's license info. It is null when there is
     * no license info or no such property, and the cast expects the property value to be a String.
     */
    private static String getHostVersion(ConnectInfo connectInfo) {
        LicenseManager.LicenseInfo lmLicenseInfo = getLmLicenseInfo(connectInfo);

        if (lmLicenseInfo == null) {
            return null;
        }

        KeyAnyValue[] lmLicensePropertis = lmLicenseInfo.properties;

        return (String) ManagementUtil.getKeyAnyValuePropertyValue("FileVersion", lmLicensePropertis);
    }

    /**
     * Shared by getHostVersion and calculateHostCostUnitUsages; null when the connection has no
     * license section.
     */
    private static LicenseManager.LicenseInfo getLmLicenseInfo(ConnectInfo connectInfo) {
        ConnectInfo.LicenseInfo hostConnectionLicenseInfo = connectInfo.license;
        if (hostConnectionLicenseInfo == null) {
            return null;
        }

        return hostConnectionLicenseInfo.license;
    }

    /**
     * The set is always seeded with cpuPackage:32core and cpuCore:16core, the same id shape the
     * N-cores builders produce. It then gains the id of every cost unit from each inventory
     * license's product restriction that applies to the host. Using a set means an id repeated
     * across licenses is computed once. A license with no matching restriction or no cost units
     * adds nothing.
     */
    private static Set<String> getUniqueCostUnitIdsFromLicenses(License[] inventoryLicenses, Asset hostAsset) {
        // Default configurable cost units: cpuPackage per 32 cores and cpuCore with 16 cores minimum

        Set<String> uniqueCostUnitIds = new HashSet<>();

        uniqueCostUnitIds.add(String.format("%s%d%s", "cpuPackage:",
                32, "core"));
        uniqueCostUnitIds.add(String.format("%s%d%s", "cpuCore:",
                16, "core"));

        for (License license : inventoryLicenses) {
            ProductRestriction licenseProductRestriction = AssetUtil.getAssetProductRestrictionFromLicense(
                    hostAsset, license);
            CostUnit[] licenseCostUnits = new CostUnit[0];
            if ((licenseProductRestriction != null)
                   && (licenseProductRestriction.getProduct().getCostUnits() != null)) {
                licenseCostUnits = licenseProductRestriction.getProduct().getCostUnits();
            }
            for (CostUnit costUnit : licenseCostUnits) {
                uniqueCostUnitIds.add(costUnit.getId());
            }
        }

        return uniqueCostUnitIds;
    }

    /**
     * Collects usages in a map keyed by cost unit id, so a later entry with the same id replaces
     * an earlier one. The plain cpuPackage count goes in first, then one entry per configurable
     * id, then the cost unit and used amount reported by the host's assigned license. Ids that are
     * not configurable cpuPackage or cpuCore keys add nothing. The output order follows the
     * HashMap, not insertion order.
     */
    private static CostUnit[] calculateHostCostUnitUsages(ConnectInfo connectInfo, Set<String> uniqueCostUnitIds) {
        LicenseManager.LicenseInfo lmLicenseInfo = getLmLicenseInfo(connectInfo);

        Map<String, CostUnit> costUnits = new HashMap<>();

        // Add cpuPackage
        CostUnit cpuPackage = createCostUnit("cpuPackage",
                getHostCpuPackages(connectInfo));
        costUnits.put(cpuPackage.getId(), cpuPackage);

        // Add configurable cost units
        for (String uniqueCostUnitId : uniqueCostUnitIds) {
            CostUnitUtil.ConfigurableCostUnitKey configurableCostUnit = CostUnitUtil
                    .buildConfigurableCostUnitKey(uniqueCostUnitId);
            if (configurableCostUnit!= null) {
                if ("cpuPackage".equals(configurableCostUnit.costUnitIdentifier)) {
                    CostUnit nCoresCostUnit = buildNCoresCostUnit(
                            configurableCostUnit.cores,  connectInfo);
                    costUnits.put(nCoresCostUnit.getId(), nCoresCostUnit);
                } else if ("cpuCore".equals(configurableCostUnit.costUnitIdentifier)) {
                    CostUnit nMinimumCoresCostUnit = buildNMinimumCoresCostUnit(
                            configurableCostUnit.cores, connectInfo);
                    costUnits.put(nMinimumCoresCostUnit.getId(), nMinimumCoresCostUnit);
                }
            }
        }

        // Add cost unit from license assignment if such exists
        if ((lmLicenseInfo != null) && !"00000-00000-00000-00000-00000".equals(lmLicenseInfo.licenseKey)) {
            CostUnit assignedLicenseCostUnit = createCostUnit(lmLicenseInfo.costUnit, lmLicenseInfo.used);
            costUnits.put(assignedLicenseCostUnit.getId(), assignedLicenseCostUnit);
        }

        return costUnits.values().toArray(new CostUnit[costUnits.size()]);
    }

    /**
     * The family comes from the license product name and version in the host's about info; null
     * when that info is absent.
     */
    private static ProductFamily getProductFamily(ConnectInfo connectInfo) {
        AboutInfo aboutInfo = connectInfo.host.config.product;
        if (aboutInfo == null) {
            return null;
        }

        ProductFamily resultProductFamily = ProductUtil.createProductFamily(
                aboutInfo.licenseProductName, aboutInfo.licenseProductVersion);

        return resultProductFamily;
    }

    /**
     * Returns null when the connection has no license info or no assigned license. A license whose
     * key matches an inventory license reuses that inventory object; otherwise one is built from
     * the connection data.
     */
    private static License previewHostLicense(ConnectInfo connectInfo, License[] inventoryLicenses,
            CostUnit[] costUnitUsages, Asset hostAsset) {
        ConnectInfo.LicenseInfo hostConnectionLicenseInfo = connectInfo.license;
        if (hostConnectionLicenseInfo == null) {
            return null;
        }

        LicenseManager.LicenseInfo lmLicense = hostConnectionLicenseInfo.license;
        if (lmLicense == null) {
            return null;
        }

        License resultLicense = null;

        // Check if host already has that license
        License matchingInventoryLicense =
                LicenseUtil.getLicenseBySerialKey(lmLicense.licenseKey, inventoryLicenses);
        if (matchingInventoryLicense != null) {
            ProductRestriction licenseProductRestriction = AssetUtil.getAssetProductRestrictionFromLicense(
                    hostAsset, matchingInventoryLicense);

            if (licenseProductRestriction != null) {
                CostUnit[] licenseCostUnits = licenseProductRestriction.getProduct().getCostUnits();
                // This step applies only to a matched inventory license; a license built from
                // connection data gets no such usage merge.
                CostUnitUtil.addCostUnitUsages(costUnitUsages, licenseCostUnits);
            }

            resultLicense = matchingInventoryLicense;
        } else {
            resultLicense = previewHostConnectionLicense(connectInfo);
        }

        if (LicenseUtil.isExpiredLicense(resultLicense)) {
            // This host should be listed as UNLICENSED.
            // The 'expired' state is relevant only for solution assets.
            resultLicense = null;
        }

        return resultLicense;
    }

    /**
     * Converts the connection's assigned license and returns null when it is missing or the
     * conversion yields nothing. An evaluation license has the cost units of its first product
     * restriction's product replaced by a single cpuPackage unit holding the host's package count,
     * with no limit and hard enforcement. That requires at least one product restriction. Any
     * other license is renamed License 1.
     */
    private static License previewHostConnectionLicense(ConnectInfo connectInfo) {
        ConnectInfo.LicenseInfo hostConnectionLicenseInfo = connectInfo.license;
        if (hostConnectionLicenseInfo == null) {
            return null;
        }

        License resultLicense = LicenseUtil.createLicense(hostConnectionLicenseInfo.license);
        if (resultLicense == null) {
            return null;
        }

        if (resultLicense.getIsEvaluation()) {
            Number hostCpuPackageUsage = getHostCpuPackages(connectInfo);
            CostUnit[] hostCostUnits = {CostUnitFactory.INSTANCE.createCostUnit(
                    "cpuPackage", hostCpuPackageUsage, CostUnitUtil.NO_LIMIT_VALUE,
                    LimitEnforcementType.HARD_ENFORCED)};
            Product hostProduct = resultLicense.getProductRestrictions()[0].getProduct();
            hostProduct.setCostUnits(hostCostUnits);
        } else {
            resultLicense.setName(HOST_LICENSE_DEFAULT_NAME);
        }
        return resultLicense;
    }

    private static Number getHostCpuPackages(ConnectInfo connectInfo) {
        Summary.HardwareSummary hardwareSummary = connectInfo.host.hardware;
        return (hardwareSummary != null) ? hardwareSummary.numCpuPkgs : null;
    }

    /**
     * The VM count is the length of the connection's vm array: null, not zero, when the array is
     * absent, and zero for an empty array.
     */
    private static Number getHostVms(ConnectInfo connectInfo) {
        return connectInfo.vm != null ? connectInfo.vm.length : null;
    }

    private static Number getHostCpuCores(ConnectInfo connectInfo) {
        Summary.HardwareSummary hardwareSummary = connectInfo.host.hardware;
        return (hardwareSummary != null) ? hardwareSummary.numCpuCores : null;
    }

    /**
     * Bills each package in blocks of multipleCoresNumber cores, using the rounded-up average
     * number of cores per package. Example with 2 packages, 80 cores and N of 32: the average is
     * 40, ceil(40/32) is 2, so usage is 2×2=4. With 48 cores the average is 24 and usage is 2. The
     * id is cpuPackage:32core. The hardware summary with package and core counts must be present.
     */
    private static CostUnit buildNCoresCostUnit(int multipleCoresNumber, ConnectInfo connectInfo) {
        int hostCpus = getHostCpuPackages(connectInfo).intValue();
        int hostCores = getHostCpuCores(connectInfo).intValue();

        // Calculate number of cores per one CPU/Package
        double avgCoresPerCpu = Math.ceil((double) hostCores / hostCpus);

        // Calculate final usage, hostCpus x ceil(avgCoresPerCpu / multipleCoresNumber) = usage
        long usage = (long) (hostCpus * Math.ceil(avgCoresPerCpu / multipleCoresNumber));
        String costUnitId = "cpuPackage:" +
                multipleCoresNumber + "core";

        return createCostUnit(costUnitId, usage);
    }

    /**
     * Counts cores, lifting each package to at least minimumCoresNumber based on the rounded-down
     * average. Example with 2 packages, 20 cores and a minimum of 16: floor(10) is 10, which is
     * below 16, so usage becomes 2×16=32. With 40 cores the average of 20 meets the minimum and
     * usage stays 40. The id is cpuCore:16core for a minimum of 16.
     */
    private static CostUnit buildNMinimumCoresCostUnit(int minimumCoresNumber, ConnectInfo connectInfo) {
        int hostCpus = getHostCpuPackages(connectInfo).intValue();
        int hostCores = getHostCpuCores(connectInfo).intValue();

        // Calculate number of cores per one CPU/Package
        double avgCoresPerCpu = Math.floor((double) hostCores / hostCpus);

        // Calculate final usage
        if (avgCoresPerCpu < minimumCoresNumber) {
            hostCores = hostCpus * minimumCoresNumber;
        }

        String costUnitId = "cpuCore:" +
                minimumCoresNumber + "core";

        return createCostUnit(costUnitId, hostCores);
    }

    /**
     * Every cost unit built by this helper has null limit and enforcement, unlike the evaluation
     * cpuPackage unit built in previewHostConnectionLicense.
     */
    private static CostUnit createCostUnit(String costUnitId, Number usage) {
        return CostUnitFactory.INSTANCE.createCostUnit(costUnitId, usage, null, null);
    }

}
