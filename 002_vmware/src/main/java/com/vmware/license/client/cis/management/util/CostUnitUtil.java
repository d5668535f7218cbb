package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.vim.binding.impl.vmodl.KeyAnyValueImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Formats cost unit ids for display through localized labels and sums cost unit usages.
 * Configurable ids carry a core count, such as cpuPackage:32core.
 */
public class CostUnitUtil {

    /**
     * Used to indicate that there is no limit.
     */
    public static final Number NO_LIMIT_VALUE = 0;

    /**
     * Default core count for {@link #COST_UNIT_CPU_PACKAGE} when the
     * configured count can't be parsed.
     */
    public static final int DEFAULT_NUMBER_CORES_7_0 = 32;

    /**
     * Default core count for {@link #COST_UNIT_CPU_CORE} when the configured
     * count can't be parsed.
     */
    public static final int DEFAULT_NUMBER_MINIMUM_CORES_8_0 = 16;

    /**
     * Cost unit identifier of {@link CpuFlexibilityType#CPU_PACKAGES}
     */
    public static final String COST_UNIT_CPU_PACKAGE = "cpuPackage";

    /**
     * Cost unit identifier of vm cost unit
     */
    public static final String COST_UNIT_VM = "vm";

    /**
     * Cost unit identifier of {@link CpuFlexibilityType#CORES_MINIMUM}
     */
    public static final String COST_UNIT_CPU_CORE = "cpuCore";

    /**
     * Prefix of the formatted cost unit id associated with
     * {@link CpuFlexibilityType#CPU_PACKAGES}
     */
    public static final String CPU_PACKAGE_CORE_LIMIT_PREFIX = COST_UNIT_CPU_PACKAGE
            + ":";

    /**
     * Suffix of the formatted cost unit id associated with
     * {@link CpuFlexibilityType#CPU_PACKAGES}
     */
    public static final String CPU_PACKAGE_CORE_LIMIT_SUFFIX = "core";

    /**
     * Prefix of the formatted cost unit id associated with
     * {@link CpuFlexibilityType#CORES_MINIMUM}
     */
    public static final String CORES_MINIMUM_LIMIT_PREFIX = COST_UNIT_CPU_CORE
            + ":";

    /**
     * Suffix of the formatted cost unit id associated with
     * {@link CpuFlexibilityType#CORES_MINIMUM}
     */
    public static final String CORES_MINIMUM_LIMIT_SUFFIX = "core";

    private static final String CORES_REGEX_GROUP_NAME = "cores";

    /**
     * Matches ids like cpuPackage:32core. The costUnit group takes letters only and the cores
     * group digits only, so "cpuPackage:32" and "cpu-package:32core" do not match.
     */
    private static final String MATCH_CONFIGURABLE_COST_UNIT_REGEX = String
            .format("^(?<costUnit>[a-zA-Z]+)\\:(?<%s>\\d+)core$",
                    CORES_REGEX_GROUP_NAME);

    private static final String COST_UNIT_LOCALIZATION_KEY_FORMAT = "com.vmware.vim.license.CostUnit.%s.label";

    private static final String LEGACY_COST_UNIT_LOCALIZATION_KEY_FORMAT = "costUnit.%s.valueLabel";

    private static final String COST_UNIT_LOCALIZATION_KEY_LONG_FORMAT = "com.vmware.vim.license.CostUnit.%s.longLabel";

    private static final String LEGACY_COST_UNIT_LOCALIZATION_KEY_LONG_FORMAT = "costUnit.%s.longValueLabel";

    /**
     * Tried in this order, and the first key the localizer resolves wins, so the legacy key is
     * used only when the catalog key is missing. For cpuPackage the keys are
     * com.vmware.vim.license.CostUnit.cpuPackage.label, then costUnit.cpuPackage.valueLabel.
     */
    private static final String[] COST_UNIT_LOCALIZATION_KEY_FORMATS = {
            COST_UNIT_LOCALIZATION_KEY_FORMAT,
            LEGACY_COST_UNIT_LOCALIZATION_KEY_FORMAT };

    private static final String[] COST_UNIT_LOCALIZATION_KEY_LONG_FORMATS = {
            COST_UNIT_LOCALIZATION_KEY_LONG_FORMAT,
            LEGACY_COST_UNIT_LOCALIZATION_KEY_LONG_FORMAT };
    
    /**
     * Shared by all calls, and setLocalizer replaces it for every later call.
     */
    private static Localizer _messageLocalizer = new ManagementUtilLocalizer();

    static void setLocalizer(Localizer localizer) {
        _messageLocalizer = localizer;
    }

    /**
     * Format an array of {@link CostUnit}.
     * <ul>
     * <li>Set formatted ID for display.</li>
     * <li>Set format for valueLabel.</li>
     * </ul>
     * 
     * @param costUnits
     */
    public static void formatCostUnits(CostUnit[] costUnits) {
        if (ArrayUtils.isEmpty(costUnits)) {
            return;
        }

        for (CostUnit costUnit : costUnits) {
            formatCostUnit(costUnit);
        }
    }

    /**
     * A null cost unit or id is left unchanged. The value format puts the amount before the long
     * label, so formatted id L gives "%s L".
     */
    public static void formatCostUnit(CostUnit costUnit) {
        if (costUnit == null || costUnit.getId() == null) {
            return;
        }

        String formattedId = getLongFormattedCostUnitId(costUnit.getId());
        costUnit.setFormattedId(formattedId);

        String valueFormat = "%s " + formattedId;
        costUnit.setValueFormat(valueFormat);
    }

    /**
     * Get IDs of an array of {@link CostUnit}.
     * 
     * @param costUnits
     * @return A set of unique costUnit IDs.
     */
    public static Set<String> getCostUnitIds(CostUnit[] costUnits) {
        // Insertion order is kept and repeated ids collapse. Null or empty input gives an empty
        // set.
        LinkedHashSet<String> costUnitsIds = new LinkedHashSet<String>();
        if (ArrayUtils.isEmpty(costUnits)) {
            return costUnitsIds;
        }

        for (CostUnit costUnit : costUnits) {
            costUnitsIds.add(costUnit.getId());
        }

        return costUnitsIds;
    }

    /**
     * Iterate sourceCostUnits, then add each usage to a costUnit with the same
     * id in destinationCostUnits.
     * 
     * @param sourceCostUnits
     * @param destinationCostUnits
     *            destination cost units to be updated. If the array or the
     *            usages within are null, nothing would be updated or added.
     */
    public static void addCostUnitUsages(CostUnit[] sourceCostUnits,
            CostUnit[] destinationCostUnits) {
        if (ArrayUtils.isEmpty(sourceCostUnits)
                || ArrayUtils.isEmpty(destinationCostUnits)) {
            return;
        }

        for (CostUnit sourceCostUnit : sourceCostUnits) {
            if (sourceCostUnit.getUsage() == null) {
                continue;
            }

            for (CostUnit destinationCostUnit : destinationCostUnits) {
                // Only destinations that already hold a usage are updated, and a null destination
                // usage stays null rather than taking the source value. Every destination with the
                // id is updated, so duplicate ids each receive the sum. Example: destination 2
                // plus source 3 gives 5. Destination ids must be non-null.
                boolean isSameCostUnitId = destinationCostUnit.getUsage() != null
                        && destinationCostUnit.getId().equals(
                                sourceCostUnit.getId());
                if (isSameCostUnitId) {
                    // Guaranteed that sourceCostUnit.getUsage() != null &&
                    // destinationCostUnit.getUsage() != null
                    Double usage = destinationCostUnit.getUsage()
                            + sourceCostUnit.getUsage();
                    destinationCostUnit.setUsage(usage);
                }
            }
        }
    }

    /**
     * Format an array of cost unit ids to a short format. Configurable cost
     * units, such as cpuPackage:32core, are shrunk to their cost unit
     * identifier without the configured core count.
     *
     * @param costUnits
     *            an array of cost units with full IDs.
     *
     * @return an array of cost units with shrunk IDs.
     */
    public static String[] getShortFormattedCostUnitIds(CostUnit[] costUnits) {
        // There is no empty check here: a null array throws, while an empty one gives an empty
        // result.
        String[] result = new String[costUnits.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = getShortFormattedCostUnitId(costUnits[i].getId());
        }
        return result;
    }

    /**
     * Format cost unit id to a short format.
     *
     * @param costUnitId
     * @return formatted cost unit ID.
     */
    public static String getShortFormattedCostUnitId(String costUnitId) {
        // For a configurable id only the identifier is looked up, so cpuPackage:32core and
        // cpuPackage:16core get the same label. Lookup order is catalog keys, then local bundles,
        // then the raw id.
        ConfigurableCostUnitKey configurableCostUnit = buildConfigurableCostUnitKey(costUnitId);
        String costUnitIdentifier = configurableCostUnit != null ? configurableCostUnit.costUnitIdentifier
                : costUnitId;
        String result = getCatalogFormattedCostUnitId(costUnitIdentifier,
                COST_UNIT_LOCALIZATION_KEY_FORMATS, null);
        if (result == null) {
            // Fall back to the local resource bundles
            result = getLocalResourceBundleFormattedCostUnitId(costUnitIdentifier,
                    COST_UNIT_LOCALIZATION_KEY_FORMATS);
        }

        // Fall back to input costUnitId if failed to retrieve message
        return (result == null ? costUnitId : result);
    }

    /**
     * Format an array of configured costUnit Id to long format. Similar to
     * {@link #getShortFormattedCostUnitIds(CostUnit[] costUnits)}. The
     * difference here is that short format does not contain the core count,
     * while long format does.
     *
     * @param costUnits
     *            an array of cost units with full IDs.
     *
     * @return an array of cost units with long formatted IDs.
     */
    public static String[] getLongFormattedCostUnitIds(CostUnit[] costUnits) {
        String[] result = new String[costUnits.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = getLongFormattedCostUnitId(costUnits[i].getId());
        }
        return result;
    }

    /**
     * Gives a label including the core count for configurable ids. Falls back to the short form
     * when the id isn't configurable or no long label resolves. Example: cpuCore:16core looks up
     * com.vmware.vim.license.CostUnit.cpuCore.longLabel with 16.
     */
    public static String getLongFormattedCostUnitId(String costUnitId) {
        String result = null;
        ConfigurableCostUnitKey configurableCostUnit = buildConfigurableCostUnitKey(costUnitId);
        if (configurableCostUnit != null) {
            // The core count goes to the catalog as argument key "0" and to the local bundle as
            // the first parameter.
            String cores = String.valueOf(configurableCostUnit.cores);
            final String costUnitIdentifier = configurableCostUnit.costUnitIdentifier;
            KeyAnyValue coresArg = new KeyAnyValueImpl();
            coresArg.setKey("0");
            coresArg.setValue(cores);
            result = getCatalogFormattedCostUnitId(costUnitIdentifier,
                    COST_UNIT_LOCALIZATION_KEY_LONG_FORMATS,
                    new KeyAnyValue[] { coresArg });
            if (result == null) {
                result = getLocalResourceBundleFormattedCostUnitId(costUnitIdentifier,
                        COST_UNIT_LOCALIZATION_KEY_LONG_FORMATS, cores);
            }
        }
        // Fall back to display short formatted form if unable to interpret
        // cores
        if (result == null) {
            result = getShortFormattedCostUnitId(costUnitId);
        }

        return result == null ? costUnitId : result;
    }

    /**
     * Returns null when the id doesn't match the configurable pattern, and costUnitId must be
     * non-null. The identifier comes from the known prefixes, not from the costUnit group, so a
     * matching id with any other prefix yields a key whose identifier is null.
     */
    public static ConfigurableCostUnitKey buildConfigurableCostUnitKey(String costUnitId) {
        Pattern pattern = Pattern.compile(MATCH_CONFIGURABLE_COST_UNIT_REGEX);
        Matcher matcher = pattern.matcher(costUnitId);

        ConfigurableCostUnitKey configurableCostUnit = null;
        if (matcher.matches()) {
            String costUnitIdentifier = getCostUnitIdentifier(costUnitId);
            String coresAsText = matcher.group(CORES_REGEX_GROUP_NAME);
            int cores = 0;
            // The group holds digits only, so parsing fails only beyond int range, as in
            // cpuPackage:99999999999core. Such an id then takes 32 cores for cpuPackage or 16 for
            // cpuCore.
            try {
                cores = Integer.parseInt(coresAsText);
            }
            // If the cores can not be parsed to an integer, use the default number of cores as limit
            catch (NumberFormatException ex){
                switch (costUnitIdentifier) {
                case COST_UNIT_CPU_PACKAGE: {
                    cores = DEFAULT_NUMBER_CORES_7_0;
                    break;
                }
                case COST_UNIT_CPU_CORE: {
                    cores = DEFAULT_NUMBER_MINIMUM_CORES_8_0;
                    break;
                }
                }
            }
            configurableCostUnit = new ConfigurableCostUnitKey(cores, costUnitIdentifier);
        }
        return configurableCostUnit;
    }

    /**
     * Returns the first catalog message found over the key formats, or null. args is null for
     * short labels.
     */
    private static String getCatalogFormattedCostUnitId(
            String costUnitIdentifier,
            String[] costUnitLocalizationKeyFormats,
            KeyAnyValue[] args) {
        for (String costUnitLocalizationKeyFormat : costUnitLocalizationKeyFormats) {
            final String costUnitLocalizationKey = String
                    .format(costUnitLocalizationKeyFormat, costUnitIdentifier);

            final String costUnitFormattedId = _messageLocalizer.getCatalogLocalizedString(
                    costUnitLocalizationKey, args);
            if (costUnitFormattedId != null) {
                return costUnitFormattedId;
            }
        }

        // If all else fails, return null.
        return null;
    }

    /**
     * Same lookup against the local resource bundles. params is empty for short labels.
     */
    private static String getLocalResourceBundleFormattedCostUnitId(
            String costUnitIdentifier,
            String[] costUnitLocalizationKeyFormats,
            String... params) {
        for (String costUnitLocalizationKeyFormat : costUnitLocalizationKeyFormats) {
            final String costUnitLocalizationKey = String
                    .format(costUnitLocalizationKeyFormat, costUnitIdentifier);

            final String costUnitFormattedId = _messageLocalizer.getLocalizedString(
                    costUnitLocalizationKey, params);
            if (costUnitFormattedId != null) {
                return costUnitFormattedId;
            }
        }

        // If all else fails, return null.
        return null;
    }

    /**
     * Null for any id that starts with neither cpuPackage: nor cpuCore:.
     */
    private static String getCostUnitIdentifier(String costUnitId) {
        String costUnitIdentifier = null;
        if (costUnitId.startsWith(CPU_PACKAGE_CORE_LIMIT_PREFIX)) {
            costUnitIdentifier = CostUnitUtil.COST_UNIT_CPU_PACKAGE;
        } else if (costUnitId.startsWith(CORES_MINIMUM_LIMIT_PREFIX)) {
            costUnitIdentifier = CostUnitUtil.COST_UNIT_CPU_CORE;
        }
        return costUnitIdentifier;
    }

    /**
     * Cost unit identifier and core count parsed from a configurable cost
     * unit id such as cpuPackage:32core, used to look up its value label.
     */
    public static class ConfigurableCostUnitKey {

        /**
         * Number of cores.
         */
        int cores;

        /**
         * Cost unit identifier including {@link #COST_UNIT_CPU_PACKAGE} and
         * {@link #COST_UNIT_CPU_CORE}
         */
        String costUnitIdentifier;



        public ConfigurableCostUnitKey(int cores, String costUnitIdentifier) {
            this.cores = cores;
            this.costUnitIdentifier = costUnitIdentifier;
        }

    }

    /**
     * Delegate for message retrieval, replaceable through
     * {@link #setLocalizer(Localizer)}.
     */
    interface Localizer {

        /**
         * Null means there is no message for the key, and callers then try the next key format or
         * source.
         */
        public String getCatalogLocalizedString(String key, KeyAnyValue[] arguments);

        public String getLocalizedString(String key, String... parameters);

    }

    /**
     * Default, end-to-end implementation of the {@link Localizer}
     * functionality.
     */
    static class ManagementUtilLocalizer  implements Localizer {

        @Override
        public String getCatalogLocalizedString(String key, KeyAnyValue[] args) {
            return ManagementUtil.getCatalogLocalizedString(key, args);
        }

        @Override
        public String getLocalizedString(String key, String... parameters) {
            return ManagementUtil.getLocalizedString(key, parameters);
        }

    }

}
