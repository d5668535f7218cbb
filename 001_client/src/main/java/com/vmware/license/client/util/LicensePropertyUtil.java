package com.vmware.license.client.util;

import com.vmware.license.client.management.ds.Assignment;
import com.vmware.license.client.management.ds.LicenseKey;
import com.vmware.license.client.management.editor.EntityType;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.LicenseAssignmentManager;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vim.host.ConnectInfo;
import com.vmware.vim.binding.vim.host.Summary;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.LocalizableMessage;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.StringUtil;
import com.vmware.vise.util.i18n.ResourceUtil;
import com.vmware.vise.vim.commons.i18n.LocalizationUtil;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.URI;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LicensePropertyUtil {
   // ///////////////////////////////////////
   // //////////// Private fields /////////////
   // ///////////////////////////////////////
   /**
    * The key in the properties array of {@link LicenseManager.LicenseInfo} at
    * which the information related to the license key is stored.
    */
   private static final String PROPERTY_KEY_LICENSE_INFO                = "LicenseInfo";
   /**
    * These four keys are combined in getExpirationTime. Hours and minutes win over expirationDate
    * and system_time.
    */
   private static final String EXPIRATION_HOURS_KEY                     = "expirationHours";
   private static final String EXPIRATION_MINUTES_KEY                   = "expirationMinutes";
   private static final String EXPIRATION_DATE_KEY                      = "expirationDate";
   private static final String SYSTEM_TIME_KEY                          = "system_time";
   /** The key at which the product name is stored in the product info. */
   private static final String PROPERTY_KEY_PRODUCT_NAME                = "ProductName";
   /** The key at which the product version is stored in the product info. */
   private static final String PROPERTY_KEY_PRODUCT_VERSION             = "ProductVersion";
   /**
    * The key at which the license version is stored when asset agent reports
    * info.
    */
   private static final String PROPERTY_KEY_DLF_FILE_VERSION            = "FileVersion";
   /** The key at which an error code is stored in the entity properties */
   private static final String PROPERTY_KEY_LI_ERROR                    = "lc_error";
   /** The key marking that the corresponding entity has no license */
   private static final String PROPERTY_KEY_LICENSE_NO_SET              = "license_not_set";
   /**
    * The key at which the information regarding whether the license key is
    * suite license is stored.
    */
   private static final String PROPERTY_KEY_SUITE_LICENSE               = "suiteLicense";
   /**
    * The value of suite license when the license key is the primary suite
    * license.
    */
   private static final String PROPERTY_VALUE_PRIMARY_SUITE_LICENSE     = "primary";
   /** The key to store SuiteLicenseInfo related data in properties. **/
   private static final String PROPERTY_KEY_SUITE_LICENSE_INFO          = "SuiteLicenseInfo";
   /** The key to store max SSD per host related data in properties. **/
   private static String       PROPERTY_KEY_MAX_SSD_PER_HOST            = "maxSSDPerHost";
   /** The key to store evaluation related data in properties. **/
   private static final String LICENSE_ASSIGNMENT_PROPERTY_KEY_EVALUATION = "Evaluation";
   /** The key to extract error diagnostic **/
   private static final String PROPERTY_KEY_DIAGNOSTIC                  = "diagnostic";
   /** The key to extract localized error diagnostic **/
   private static final String PROPERTY_KEY_LOCALIZED_DIAGNOSTIC        = "localizedDiagnostic";
   /** The key to store entity usage related data in properties */
   private static final String ENTITY_USAGE_PROPERTY_KEY                = "entityCost";

   /**
    * The name of the product associated with Host Entity.
    */
   private static final String HOST_PRODUCT_NAME                        = "VMware ESX Server";

   /**
    * The name of the product associated with Virtual Center Entity.
    */
   private static final String VC_PRODUCT_NAME                          = "VMware VirtualCenter Server";

   /**
    * The name of the product associated with VSAN cluster.
    */
   private static final String VSAN_CLUSTER_PRODUCT_NAME                = "VMware VSAN";

   /**
    * The key of evaluation product.
    */
   private static final String PRODUCT_EVALUATION_KEY = "eval";

   /**
    * Only this exact value of the license_not_set property marks a key invalid.
    */
   private static final long  LICENSE_NOT_SET_INVALID_VALUE             = 1L;
   /**
    * The cost unit value is formatted by appending the prefix to the name.
    */
   private static final String COST_UNIT_LOOKUP_PREFIX                  = "costUnit.";

   /**
    * The cost unit value is formatted by appending the suffix to the name in
    * case the cost unit total is one.
    */
   private static final String COST_UNIT_LOOKUP_SINGLE_SUFFIX           = ".value";

   /**
    * The cost unit value is formatted by appending the suffix to the name in
    * case the cost unit total is not one.
    */
   private static final String COST_UNIT_LOOKUP_PLURAL_SUFFIX           = ".valuePlural";

   /** The key at which the label for the license key is stored in the labels. */
   private static final String LABEL_KEY                                = "VpxClientLicenseLabel";

   /** The delimiter for concatenating entityId and Scope. **/
   private static final String ENTITY_IDENTIFIER_DELIM                  = "~";

   /**
    * The scope of all entities associated with solution will be empty.
    */
   private static final String SOLUTION_ENTITY_SCOPE                    = "";

   /** Equal to zero if the capacity of license is unlimited. **/
   public static final int     UNLIMITED_TOTAL                          = 0;
   /**
    * The separator between the product name and the cost unit in the product
    * key.
    */
   private static final String     PRODUCT_KEY_CONCATENATION             = "-";

   /**
    * Compared by exact string equality in isEvaluationLicenseKey. buildEvaluationLicenseKey uses
    * the unmasked form.
    */
   private static final String     EVALUATION_LICENSE                    = "00000-00000-00000-00000-00000";
   private static final String     MASKED_EVALUATION_LICENSE             = "00000-#####-#####-#####-00000";

   // ///////////////////////////////////////////
   // //////////// Public interface /////////////
   // ///////////////////////////////////////////

   /**
    * Returns the object value of a specified key in KeyAnyValue[].
    * 
    * @param properties
    *           the properties.
    * @param key
    *           the key to look up.
    * 
    * @return Object representing the value of the key in the properties, or
    *         null if it is not found.
    */
   public static Object getPropertyValue(KeyAnyValue[] properties, String key) {
      Object value = null;
      if (properties == null) {
         // No properties specified.
         value = null;
      } else {
         // The first property with the key wins. A property present with a null value cannot be
         // told apart from a missing one. An empty array also gives null.
         for (KeyAnyValue property : properties) {
            if (key.equals(property.getKey())) {
               value = property.getValue();
               break;
            }
         }
      }
      return value;
   }

   /**
    * Builds a {@link LicenseKey} object from the given License and the
    * isAssigned property. isAssigned specifies to which set of the {@link LicenseKey}
    * objects - "Assigned" or "Unassigned" - the new object belongs.
    * 
    * @param licenseInfo
    *           {@link LicenseManager.LicenseInfo} containing information about
    *           the new LicenseKey object.
    * @param isAssigned
    *           Whether the new LicenseKey object belongs to the set of the
    *           "Assigned" or "Unassigned" {@link LicenseKey} objects.
    * @return The new {@link LicenseKey} object created.
    */
   public static LicenseKey buildLicenseKey(LicenseManager.LicenseInfo licenseInfo,
         boolean isAssigned) {
      if (licenseInfo == null) {
         return null;
      }

      LicenseKey licenseKey = new LicenseKey();

      // Locale.ENGLISH keeps upper-casing independent of the default locale. Under a Turkish
      // locale, for example, 'i' would map to a dotted capital I.
      licenseKey.setLicenseKey(licenseInfo.licenseKey
            .toUpperCase(Locale.ENGLISH));
      licenseKey.setName(licenseInfo.name);
      licenseKey.setCostUnit(licenseInfo.costUnit);
      licenseKey.setTotal(licenseInfo.total);
      licenseKey.setUsed(licenseInfo.used);
      licenseKey.setProperties(licenseInfo.properties);
      licenseKey.setLabels(licenseInfo.labels);
      licenseKey.setAssigned(isAssigned);

      // Order matters. The additional properties set the suite flag, entity type and invalid flag
      // that the next two steps read. The derivative properties set the evaluation flag that the
      // formatted product name reads.
      populateAdditionalProperties(licenseKey, licenseInfo);

      populateDerivativeProperties(licenseKey);

      populateFormattedProperties(licenseKey);

      return licenseKey;
   }

   /**
    * Builds a {@link LicenseKey} object representing the evaluation license.
    * 
    * @return The new {@link LicenseKey} object representing the evaluation
    *         license.
    */
   public static LicenseKey buildEvaluationLicenseKey() {

      // The evaluation key has no properties to read, so populateAdditionalProperties is skipped.
      // The empty arrays fill the fields that method would otherwise set, so callers see no null
      // arrays. The expiry stays null here; getExpirationTime reads the evaluation expiry from the
      // assignment instead.
      LicenseKey licenseKey = new LicenseKey();

      licenseKey.setLicenseKey(EVALUATION_LICENSE);
      licenseKey.setExpirationTime(null);
      licenseKey.setTotal(UNLIMITED_TOTAL);
      licenseKey.setUsed(0);
      licenseKey.setProperties(new KeyAnyValue[0]);
      licenseKey.setLabels(new KeyValue[0]);
      licenseKey.setLicenseVersions(new String[0]);
      licenseKey.setAssigned(false);

      populateDerivativeProperties(licenseKey);

      populateFormattedProperties(licenseKey);

      return licenseKey;
   }

   /**
    * Builds Assignment object based on the LicenseAssignment.
    * 
    * @param licenseAssignment license assignment
    * @return assignment object
    */
   public static Assignment buildAssignment(
         LicenseAssignmentManager.LicenseAssignment licenseAssignment) {
      if (licenseAssignment == null) {
         return null;
      }
      Assignment newAssignment = new Assignment();

      // The embedded license key is always built as assigned.
      LicenseKey assignedKey = buildLicenseKey(licenseAssignment.assignedLicense, true);

      newAssignment.setLicenseKey(assignedKey);
      newAssignment.setEntityDisplayName(licenseAssignment.entityDisplayName);
      newAssignment.setEntityId(licenseAssignment.entityId);
      newAssignment.setProperties(licenseAssignment.properties);
      newAssignment.setScope(licenseAssignment.scope);

      populateAdditionalProperties(newAssignment, licenseAssignment);
      // Runs after populateAdditionalProperties because the formatted usage needs the entityCost
      // value set there.
      populateFormattedProperties(newAssignment);

      return newAssignment;
   }

   /**
    * Builds {@link Assignment} object based on the {@link ConnectInfo} of a
    * host.
    * 
    * @param connectInfo
    *           the ConnectInfo of the corresponding host.
    * 
    * @return {@link Assignment} object representing host assignment.
    */
   public static Assignment buildAssignment(ConnectInfo connectInfo) {
      if (connectInfo == null) {
         return null;
      }

      Assignment assignment = new Assignment();
      ConnectInfo.LicenseInfo licenseInfo = connectInfo.getLicense();

      if (licenseInfo != null) {
         LicenseKey licenseKey = buildLicenseKey(connectInfo.getLicense().license, true);
         assignment.setLicenseKey(licenseKey);

         if (licenseKey != null) {
            assignment.setLicenseKey(licenseKey);
            assignment.setDlfVersion(licenseKey.getDlfVersion());
         }

         // Populate evaluation information
         if (licenseInfo.evaluation != null) {
            // The evaluation expiry follows the same rules as getExpirationTime applied to the
            // evaluation properties.
            assignment.setEvalExpirationTime(getExpirationTime(licenseInfo.evaluation.properties));
         }
      }

      if (connectInfo.host != null && connectInfo.host.hardware != null) {
         // The CPU package count is used as the host's usage, narrowed to int.
         assignment.setEntityUsage((int)connectInfo.host.hardware.numCpuPkgs);
      }

      final AboutInfo info = getAboutInfo(connectInfo);

      // Here the product name and version come from the host's AboutInfo rather than from
      // assignment properties, and no entity type is set.
      if (info != null) {
         // Populate product name
         assignment.setProductName(info.licenseProductName);

         // Populate product version
         assignment.setProductVersion(info.licenseProductVersion);
      }

      return assignment;
   }

   /**
    * Returns the expiration time based on license key information or evaluation
    * information depending whether the given {@link LicenseKey} is evaluation
    * license. The expiration time is in milliseconds.
    * 
    * @param assignment
    *           {@link Assignment} containing the license key information and the
    *           evaluation info.
    * @return The expiration time or null if this is not applicable.
    */
   public static Long getExpirationTime(Assignment assignment) {
      if (assignment == null) {
         return null;
      }

      LicenseKey licenseKey = assignment.getLicenseKey();

      // Evaluation keys take the evaluation expiry stored on the assignment, since the key built
      // by buildEvaluationLicenseKey carries none. Other keys use their own expiry. The assignment
      // must carry a license key.
      Long expiration = licenseKey.isEvaluation()
            ? assignment.getEvalExpirationTime() : licenseKey.getExpirationTime();

      return expiration;
   }

   /**
    * Checks whether the entity is registered for licensing by the assignment's
    * entity id.
    * 
    * @param assignment
    *           {@link Assignment} of the entity.
    * @return True, if the entity is registered for licensing, false otherwise.
    */
   public static boolean isEntityRegisteredForLicensing(Assignment assignment) {
      return assignment != null && assignment.getEntityId() != null;
   }

   /**
    * Returns a descriptive error message to be shown on UI.
    * 
    * @param vcservice the service; the localized diagnostic is used only if
    *           it is not null
    * @param licenseKey instance of {@link LicenseKey}
    * 
    * @return error message, or an empty string if there is none
    */
   public static String getErrorMessage(VcService vcservice, LicenseKey licenseKey) {
      String errorMessage = null;
      if (vcservice != null) {
         // The diagnostic is read only when a service is given; vcservice is not used beyond this
         // check. The stored value must be a LocalizableMessage.
         LocalizableMessage localizedDiagnostic =
               (LocalizableMessage) getPropertyValue(licenseKey.getProperties(),
                     PROPERTY_KEY_LOCALIZED_DIAGNOSTIC);
         if (localizedDiagnostic != null) {
            errorMessage = LocalizationUtil.getLocalizedMessage(localizedDiagnostic.getKey(),
                  localizedDiagnostic.getArg());
         }
      }
      // Falls back to the plain diagnostic when no service was given, no localized diagnostic was
      // stored, or localization returned null.
      if (errorMessage == null) {
         errorMessage = (String) getPropertyValue(licenseKey.getProperties(), PROPERTY_KEY_DIAGNOSTIC);
      }
      // Never returns null, so callers can test for an empty string.
      return errorMessage == null ? "" : errorMessage;
   }

   /**
    * Groups array of Assignment by entityId.
    *
    * @param assignments array of Assignment
    *
    * @return map of assignments by entity id
    */
   public static Map<String, Assignment> groupAssignmentsByEntityId(Assignment[] assignments) {
      if (assignments == null)
         return new HashMap<String, Assignment>();
      HashMap<String, Assignment> assignmentsByEntityId = new HashMap<String, Assignment>();

      for (Assignment assignment : assignments) {
         // Duplicate entity ids keep the last assignment in array order. A null id is stored under
         // the null key.
         assignmentsByEntityId.put(assignment.getEntityId(), assignment);
      }
      return assignmentsByEntityId;
   }

   /**
    * Groups array of Assignment by entityIdentifier using the entityId
    * and entityScope.
    *
    * @param assignments array of Assignment
    *
    * @return map of assignments by entity identifier
    */
   public static Map<String, Assignment> groupAssignmentsByEntityIdentifier(
         Assignment[] assignments) {
      Map<String, Assignment> assignmentEntries = new HashMap<String, Assignment>();
      if (ArrayUtil.isNullOrEmpty(assignments)) {
         return assignmentEntries;
      }

      for (Assignment assignment : assignments) {
         // Duplicate identifiers keep the last assignment in array order.
         assignmentEntries.put(getEntityIdentifierForAssignment(assignment), assignment);
      }
      return assignmentEntries;
   }

   /**
    * Gets the entity identifier for the assignment by getting the entityId and
    * the entityScope if available.
    *
    * @param assignment
    *
    * @return entityIdentifier
    */
   public static String getEntityIdentifierForAssignment(Assignment assignment) {
      if (assignment == null) {
         throw new IllegalArgumentException("assignment should not be null.");
      }
      String entityScope = getEntityScopeForAssignment(assignment);
      String entityIdentifier = buildEntityIdentifier(assignment.getEntityId(),
            entityScope);
      return entityIdentifier;
   }

   /**
    * Extract the Assignment entity for the given Object from a map keyed by
    * entity identifier.
    *
    * @param assignments represents a map of Assignments
    * @param assignedEntity represents the entity
    * @return the Assignment object for the entity
    */
   public static Assignment getAssignmentForEntity(
         Map<String, Assignment> assignments, Object assignedEntity) {
      if (assignments == null)
         return null;
      // Keys must come from the entity identifier rule, as built by
      // groupAssignmentsByEntityIdentifier. A map from groupAssignmentsByEntityId is keyed by bare
      // ids and matches only entities whose identifier has no scope. A null entity looks up the
      // null key.
      return assignments.get(getEntityIdentifier(assignedEntity));
   }

   /**
    * Generates the entity identifier by combining the entityId and entityScope
    * which are extracted from the entity object.
    *
    * @param assignedEntity
    *
    * @return entityIdentifier
    */
   public static String getEntityIdentifier(Object assignedEntity) {
      if (assignedEntity == null) {
         return null;
      }
      // A URI entity always gets the empty scope, so its key has the same "id~" form as a SOLUTION
      // assignment's key.
      String entityScope = URI.class.isInstance(assignedEntity) ? "" :
         ManagementUtil.getEntityScope(assignedEntity);
      String entityIdentifier =
            buildEntityIdentifier(
                  ManagementUtil.getEntityId(assignedEntity), entityScope);

      return entityIdentifier;
   }

   /**
    * Builds the product key which is PRODUCT_EVALUATION_KEY for evaluation
    * licenses, the product name alone for suite licenses, or otherwise the
    * product name concatenated with the cost unit. The separator used for
    * concatenating is defined by PRODUCT_KEY_CONCATENATION.
    * 
    * @param name
    *           The product name.
    * @param costUnit
    *           The cost unit.
    * @param isEvaluation
    *           Whether the licence is evaluation.
    * @param isSuiteLicense
    *           Wether the licence is a solution suite.
    * @return The product key.
    */
   public static String buildProductKey(String name, String costUnit,
         boolean isEvaluation, boolean isSuiteLicense) {
      // Example: name "P" with cost unit "cpuPackage" gives "P-cpuPackage", and a suite license
      // named "P" gives "P". Any evaluation license gives PRODUCT_EVALUATION_KEY regardless of
      // name.
      String productKey = "";

      if (isEvaluation) {
         productKey = PRODUCT_EVALUATION_KEY;
      } else {
         if (isSuiteLicense) {
            productKey = name;
         } else {
            productKey = name + PRODUCT_KEY_CONCATENATION + costUnit;
         }
      }
      return productKey;
   }

   /**
    * Returns the localized String representation of the number, formatted by
    * appending it the corresponding cost unit name.
    * 
    * @param number
    *           the number which must be converted to String.
    * @param costUnit
    *           the cost unit that will be appended to the number representation.
    * @param isTotal
    *           if true, 0 will be displayed as Unlimited.
    * @return String representation of the number appended with the cost unit
    *         name.
    */
   public static String getFormattedNumberPresentation(Number number,
         String costUnit, boolean isTotal) {
      if (number == null) {
         // A null number renders the localized undefined text without any cost unit.
         return ManagementUtil.getLocalizedString(COST_UNIT_LOOKUP_PREFIX + "undefined");
      }
      String formattedNumberValue = number.toString();
      // A total of UNLIMITED_TOTAL is shown as the unlimited text. It is still followed by the
      // plural unit name, because the suffix is chosen from the number itself.
      if (isTotal && number.intValue() == UNLIMITED_TOTAL) {
         formattedNumberValue = ManagementUtil.getLocalizedString(
               COST_UNIT_LOOKUP_PREFIX + "unlimited");
      }
      String costUnitFormattedSuffix = getCostUnitFormattedSuffix(costUnit, number);

      return ManagementUtil.getLocalizedString(COST_UNIT_LOOKUP_PREFIX + "format",
            new String[] { formattedNumberValue, costUnitFormattedSuffix });
   }

   /**
    * Returns the formatted expiration time relative to the current time. The
    * time is considered as count down period until the license expires.
    * 
    * @param timeInMillis
    *           expiration time - count down period in milliseconds. null
    *           represents permanent license, i.e., the license never expires.
    *           Not greater than zero numbers are considered expired licenses.
    * @return The formatted expiration date.
    */
   public static String getFormattedExpirationDate(Long timeInMillis) {
      String text;
      if (timeInMillis == null) {
         text = ManagementUtil.getLocalizedString("licenseKey.permanent");
      } else if (timeInMillis <= 0) {
         // Only expired licenses can contain not greater than 0 numbers.
         text = ManagementUtil.getLocalizedString("licenseKey.expired");
      } else {
         final Date systemDateTime = new Date();
         // The value is a count-down from now, not an absolute time, so 86400000 ms renders as
         // tomorrow's date. Only the date is shown, in MEDIUM style and the UI locale, so the time
         // of day is dropped.
         Date expirationDate = new Date(systemDateTime.getTime() + timeInMillis);
         final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM,
               ResourceUtil.getLocale());
         text = format.format(expirationDate);
      }

      return text;
   }

   /**
    * Returns the expiration time of evaluation based on evaluation information
    * stored in the given object. The expiration time is in milliseconds.
    * 
    * @param evaluationInfo
    *           The evaluation info containing evaluation date of expiration.
    * @return The expiration time in milliseconds.
    */
   public static Long getEvalExpirationTime(LicenseManager.EvaluationInfo evaluationInfo) {
      if (evaluationInfo == null) {
         return null;
      }

      Long expiration = getExpirationTime(evaluationInfo.properties);

      return expiration;
   }

   /**
    * Populates {@link Assignment} related data. The information like product
    * name and version, entity's usage, dlf version is inferred from the given
    * properties.
    *
    * @param assignment
    *           The object to populate.
    * @param properties
    *           the properties where the required information resides.
    */
   public static void populateAssignmentProperties(Assignment assignment,
         KeyAnyValue[] properties) {
      if (assignment == null || properties == null) {
         return;
      }
      // Populate complex properties
      for (KeyAnyValue property : properties) {
         if (PROPERTY_KEY_PRODUCT_NAME.equals(property.getKey())) {
            assignment.setProductName((String) property.getValue());
            assignment.setEntityType(getRelatedEnityType((String) property.getValue()));
         } else if (PROPERTY_KEY_PRODUCT_VERSION.equals(property.getKey())) {
            assignment.setProductVersion((String) property.getValue());
         } else if (ENTITY_USAGE_PROPERTY_KEY.equals(property.getKey())) {
            // The entityCost value must be an Integer; the cast throws for other numeric types.
            assignment.setEntityUsage((Integer) property.getValue());
         } else if (PROPERTY_KEY_DLF_FILE_VERSION.equals(property.getKey())) {
            assignment.setDlfVersion((String) property.getValue());
         } else if (LICENSE_ASSIGNMENT_PROPERTY_KEY_EVALUATION.equals(property.getKey())) {
            final LicenseManager.EvaluationInfo evaluationInfo =
                  (LicenseManager.EvaluationInfo) property.getValue();

            if (evaluationInfo != null) {
               // Properties are applied in array order, so a later one with the same key
               // overwrites an earlier one.
               assignment.setEvalExpirationTime(getExpirationTime(evaluationInfo.properties));
            }
         }
      }
   }

   /**
    * Checks if a capacity of license is unlimited.
    *
    * @param total represents the capacity of {@link LicenseKey}
    *
    * @return true or false depending on the {@link #UNLIMITED_TOTAL}
    */
   private static boolean isUnlimitedTotal(int total) {
      return total == UNLIMITED_TOTAL;
   }


   /**
    * True if the license key given is for an evaluation.
    * Masked or unmasked.
    * @param licenseKey license key to check for evaluation.
    * @return True if license key is for an evaluation.
    */
   public static boolean isEvaluationLicenseKey(String licenseKey) {
      // Either form is accepted, so a key displayed masked is still recognised. Any other string,
      // including null, is not.
      return EVALUATION_LICENSE.equals(licenseKey)
            || MASKED_EVALUATION_LICENSE.equals(licenseKey);
   }

   /**
    * Checks whether the license key can be removed.
    *
    * @param isAssigned whether the license key is assigned
    * @param isEvaluation whether the license key is evaluation
    * @return whether the license key can be removed
    */
   private static boolean isLicenseKeyRemovable(boolean isAssigned, boolean isEvaluation) {
      return !isAssigned && !isEvaluation;
   }

   /**
    * Returns the localized name of the cost unit, singular or plural depending
    * on the given number. If the cost unit is not valid, an empty String is
    * returned.
    * 
    * @param costUnitValue
    *           name of the cost unit.
    * @param costUnit
    *           the number of cost units.
    * @return formatted representation of the cost unit.
    */
   private static String getCostUnitFormattedSuffix(String costUnitValue,
         Number costUnit) {
      if (!LicenseUtil.isValidCostUnit(costUnitValue)) {
         return "";
      }
      String costUnitValueString = costUnitValue;

      if (LicenseUtil.isCpuPackageCoreLimitCostUnit(costUnitValue)) {
         // Core-limited cost units use the plain cpuPackage unit names, so the per-unit text does
         // not show the core limit. getFormattedProductName shows it instead.
         costUnitValueString = "cpuPackage";
      }
      String suffix;
      // equals(1) compares with an Integer one, so only an Integer of value one selects the
      // singular suffix. A Long or Double equal to one, and null, take the plural. Example lookup
      // keys: "costUnit.cpuPackage.value" and "costUnit.cpuPackage.valuePlural".
      if (costUnit != null && costUnit.equals(1)) {
         suffix = COST_UNIT_LOOKUP_SINGLE_SUFFIX;
      } else {
         suffix = COST_UNIT_LOOKUP_PLURAL_SUFFIX;
      }
      return ManagementUtil.getLocalizedString(COST_UNIT_LOOKUP_PREFIX
            + costUnitValueString + suffix);
   }

   /**
    * Returns the assignment state presentation, one of the following messages
    * (based on the state):
    * 
    * <pre>
    * Not assigned.
    * Assigned.
    * </pre>
    * 
    * @param licenseKey LicenseKey object containing all properties.
    * @return a localized string representing the state of assignment.
    */
   private static String getAssignmentStatePresentation(LicenseKey licenseKey) {
      if (licenseKey == null) {
         return ManagementUtil.getLocalizedString("licenseKey.isAssigned.false");
      }
      // A null key and an unassigned key give the same text.
      if (licenseKey.isAssigned()) {
         return ManagementUtil.getLocalizedString("licenseKey.isAssigned.true");
      }
      return ManagementUtil.getLocalizedString("licenseKey.isAssigned.false");
   }

   /**
    * Returns the describing label specified by the user for this license key.
    * 
    * @param licenseKey
    *           the license key whose label will be returned.
    * @return the license label.
    */
   private static String getLicenseKeyLabel(LicenseKey licenseKey) {
      if (licenseKey == null) {
         return "";
      }
      KeyValue[] labels = licenseKey.getLabels();
      if (labels == null) {
         return "";
      }

      for (KeyValue keyValue : labels) {
         // The first label with LABEL_KEY wins. A missing label gives an empty string, while a
         // stored null value is returned as is.
         if (LABEL_KEY.equals(keyValue.key)) {
            return keyValue.value;
         }
      }
      return "";
   }

   /**
    * Returns the full license key formatted. There are three states:
    * <ul>
    * <li>with null or empty license key "No license configured"</li>
    * <li>with an evaluation license key "Evaluation license "</li>
    * <li>with a valid license key the given license key string is shown</li>
    * </ul>
    * 
    * @param licenseKey the license key string to be formatted
    * @return a localized string as defined above.
    */
   private static String getFormattedLicenseKey(String licenseKey) {
      String formatedLicenseKey = "";
      // Null and empty keys both read as unlicensed. Evaluation keys, masked or not, read as the
      // evaluation text, and every other key is shown verbatim.
      if (StringUtil.isNullOrEmpty(licenseKey)) {
         formatedLicenseKey = ManagementUtil.getLocalizedString("licenseKey.unlicensed");
      } else {
         if (isEvaluationLicenseKey(licenseKey)) {
            formatedLicenseKey = ManagementUtil.getLocalizedString("licenseKey.evaluation");
         } else {
            formatedLicenseKey = licenseKey;
         }
      }
      return formatedLicenseKey;
   }

   /**
    * Checks whether the assigned entity is a VSAN cluster.
    *
    * @param licenseKey the private representation of {@link LicenseKey} object.
    * @return flag showing whether the assigned licensed to a VSAN cluster.
    */
   private static boolean isVsanLicense(LicenseKey licenseKey) {
      // Entity type CLUSTER comes only from a ProductName equal to VSAN_CLUSTER_PRODUCT_NAME, so a
      // key without that property is never treated as VSAN here.
      return EntityType.CLUSTER.equals(licenseKey.getEntityType());
   }

   /**
    * Returns the formatted representation of the product name: unlicensed,
    * evaluation, or the product name, followed by a cost unit suffix for cpu
    * package cost units unless the license is a suite or VSAN license.
    * 
    * @param name
    *           the name of the product.
    * @param costUnit
    *           the name of the cost unit.
    * @param isEvaluation
    *           whether the license is an evaluation
    * @param isInvalid
    *           whether the license is invalid property
    * @param isSuiteLicense
    *           whether the license is a suite license
    * @param isVsanLicense
    *           whether the license is a VSAN license
    * 
    * @return localized string representation,
    */
   private static String getFormattedProductName(String name, String costUnit,
         Boolean isEvaluation, Boolean isInvalid, Boolean isSuiteLicense,
         Boolean isVsanLicense) {
      // Invalid is checked before evaluation, so an invalid evaluation key still reads as
      // unlicensed. The Boolean parameters are unboxed, so none may be null.
      if (isInvalid) {
         return ManagementUtil.getLocalizedString("licenseProduct.unlicensed");
      }
      if (isEvaluation) {
         return ManagementUtil.getLocalizedString("licenseProduct.evaluation");
      }

      if (StringUtil.isNullOrEmpty(name)) { // Just in case
         return "";
      }

      // Should not contain cost part in case of suite license or VSAN license
      if (!LicenseUtil.isValidCostUnit(costUnit) || isSuiteLicense || isVsanLicense) {
         return name;
      }

      // Only cpu package cost units get a suffix. A core-limited unit shows its core limit from
      // LicenseUtil, plain "cpuPackage" shows the unlimited-cores text, and any other valid unit
      // leaves the name bare.
      String suffix = "";
      if (LicenseUtil.isCpuPackageCoreLimitCostUnit(costUnit)) {
         String unlimitedCoreCost = LicenseUtil.getCpuPackageCoreLimit(costUnit);
         suffix = ManagementUtil.getLocalizedString(
               "licenseProductFormatedNameSuffix.fixedCores",
               new String[] { unlimitedCoreCost });
      } else if ("cpuPackage".equals(costUnit)) {
         suffix = ManagementUtil.getLocalizedString(
               "licenseProductFormatedNameSuffix.cpuPackageUnlimitedCores");
      }

      return suffix.isEmpty() ? name : ManagementUtil.getLocalizedString(
            "licenseProductFormatedName.pattern", new String[] { name, suffix });
   }

   /**
    * Populates all additional properties not provided by the
    * {@link LicenseManager.LicenseInfo} but related to the given
    * {@link LicenseManager.LicenseInfo}.
    * 
    * @param licenseKey
    *           the private representation of a {@link LicenseKey}.
    * @param licenseSummary
    *           the {@link LicenseManager.LicenseInfo} extracted from the server.
    */
   private static void populateAdditionalProperties(
         LicenseKey licenseKey, LicenseManager.LicenseInfo licenseSummary) {
      if (licenseKey == null || licenseSummary == null
            || licenseSummary.properties == null) {
         return;
      }

      List<String> licenseVersions = new ArrayList<String>();
      List<LicenseKey> secondarySuiteLicenses = new ArrayList<LicenseKey>();
      Number expirationHours = null;
      Number expirationMinutes = null;
      Calendar expirationDate = null;
      Calendar systemDate = null;

      for (KeyAnyValue property : licenseSummary.properties) {
         if (PROPERTY_KEY_PRODUCT_NAME.equals(property.getKey())) {
            licenseKey.setProductName((String) property.getValue());
            licenseKey.setEntityType(getRelatedEnityType((String) property.getValue()));
         } else if (PROPERTY_KEY_PRODUCT_VERSION.equals(property.getKey())) {
            licenseKey.setProductVersion((String) property.getValue());
         } else if (PROPERTY_KEY_DLF_FILE_VERSION.equals(property.getKey())) {
            licenseKey.setDlfVersion((String) property.getValue());
         } else if (PROPERTY_KEY_DIAGNOSTIC.equals(property.getKey())
               || PROPERTY_KEY_LI_ERROR.equals(property.getKey())) {
            // Any reported error marks the license as invalid
            if (!licenseKey.isInvalid()) {
               // The invalid flag is sticky. Once any error or not-set property sets it, later
               // properties in the array cannot clear it, so the outcome does not depend on their
               // order. A diagnostic or error present with a null value leaves the flag false.
               licenseKey.setInvalid(property.getValue() != null);
            }
         } else if (PROPERTY_KEY_LICENSE_NO_SET.equals(property.getKey())) {
            if (property.getValue() != null && !licenseKey.isInvalid()) {
               // The value must be a Long, and another numeric type raises ClassCastException.
               // Only LICENSE_NOT_SET_INVALID_VALUE marks the key invalid; any other number leaves
               // it valid.
               licenseKey.setInvalid(((Long) property.getValue()).longValue()
                     == LICENSE_NOT_SET_INVALID_VALUE);
            }
         } else if (PROPERTY_KEY_LICENSE_INFO.equals(property.getKey())) {
            final LicenseManager.LicenseInfo licenseInfo =
                  (LicenseManager.LicenseInfo) property.getValue();
            if (licenseInfo != null) {
               // Only the FileVersion of each nested LicenseInfo is kept, in property order.
               // Nested entries without one add nothing.
               String licenseVersion = (String) getPropertyValue(licenseInfo.properties,
                     PROPERTY_KEY_DLF_FILE_VERSION);
               if (licenseVersion != null) {
                  licenseVersions.add(licenseVersion);
               }
            }
         } else if (PROPERTY_KEY_MAX_SSD_PER_HOST.equals(property.getKey())) {
            licenseKey.setVsanPerHostSsdEntitlementInGb((Number) property.getValue());
         } else if (EXPIRATION_HOURS_KEY.equals(property.getKey())) {
            expirationHours = (Number) property.getValue();
         } else if (EXPIRATION_MINUTES_KEY.equals(property.getKey())) {
            expirationMinutes = (Number) property.getValue();
         } else if (EXPIRATION_DATE_KEY.equals(property.getKey())) {
            expirationDate = getCalendar(property.getValue());
         } else if (SYSTEM_TIME_KEY.equals(property.getKey())) {
            systemDate = getCalendar(property.getValue());
         } else if (PROPERTY_KEY_SUITE_LICENSE.equals(property.getKey())) {
            String suiteLicense = (String) property.getValue();
            // Any non-empty suiteLicense value marks a suite license. Only
            // PROPERTY_VALUE_PRIMARY_SUITE_LICENSE marks it primary, so a suite license can be
            // secondary.
            licenseKey.setSuiteLicense(!StringUtil.isNullOrEmpty(suiteLicense));
            licenseKey.setPrimarySuiteLicense(
                  PROPERTY_VALUE_PRIMARY_SUITE_LICENSE.equals(suiteLicense));
         } else if (PROPERTY_KEY_SUITE_LICENSE_INFO.equals(property.getKey())) {
            final LicenseManager.LicenseInfo suiteLicenseInfo =
                  (LicenseManager.LicenseInfo) property.getValue();
            if (suiteLicenseInfo != null) {
               // Each nested suite license is built recursively as an unassigned key with its own
               // additional, derivative and formatted properties. A nested one may itself carry
               // SuiteLicenseInfo.
               secondarySuiteLicenses.add(buildLicenseKey(suiteLicenseInfo, false));
            }
         }
      }

      // These fields are always set, even to empty arrays, whenever properties were present. When
      // properties are null, the early return leaves them untouched.
      licenseKey.setLicenseVersions(licenseVersions.toArray(
            new String[licenseVersions.size()]));
      licenseKey.setSecondarySuiteLicenses(secondarySuiteLicenses.toArray(
            new LicenseKey[secondarySuiteLicenses.size()]));
      // Hours, minutes and dates may arrive in any order in the array, so they are collected first
      // and combined only after the loop.
      licenseKey.setExpirationTime(getExpirationTime(expirationHours,
            expirationMinutes, expirationDate, systemDate));
   }

   /**
    * Converts the given date object to a {@link Calendar}.
    * 
    * @param dateObject
    *           a {@link Calendar} or {@link Date}, or null.
    * @return the calendar or null if the given object is null.
    * @throws IllegalArgumentException
    *            if the object is of an unsupported type.
    */
   private static Calendar getCalendar(Object dateObject) {
      if (dateObject == null) {
         return null;
      }

      Calendar calendar = null;
      // A Calendar is used as is, and a Date is converted to a UTC calendar. Any other type throws
      // IllegalArgumentException, which propagates out of buildLicenseKey and buildAssignment.
      if (Calendar.class.isInstance(dateObject)) {
         calendar = (Calendar) dateObject;
      } else if (Date.class.isInstance(dateObject)) {
         calendar = DateUtil.createUTCCalendar((Date) dateObject);
      } else {
         throw new IllegalArgumentException("The object parameter is of type "
               + "not supported by this method");
      }
      return calendar;
   }

   /**
    * Generates the fields of the {@link LicenseKey} object depending on other
    * fields.
    * 
    * @param licenseKey
    *           {@link LicenseKey} whose fields must be produced.
    */
   private static void populateDerivativeProperties(LicenseKey licenseKey) {
      if (licenseKey == null) {
         return;
      }
      //Evaluation generated from the well known license.
      licenseKey.setEvaluation(isEvaluationLicenseKey(licenseKey.getLicenseKey()));

      licenseKey.setProductKey(buildProductKey(licenseKey.getName(),
            licenseKey.getCostUnit(), licenseKey.isEvaluation(), licenseKey.isSuiteLicense()));

      // A total of UNLIMITED_TOTAL means unlimited capacity, not zero capacity.
      licenseKey.setUnlimitedCapacity(isUnlimitedTotal(licenseKey.getTotal()));

      // Only keys that are neither assigned nor evaluation are removable.
      licenseKey.setRemovable(isLicenseKeyRemovable(licenseKey.isAssigned(), licenseKey.isEvaluation()));
   }

   /**
    * Generates all formatted properties of {@link LicenseKey} using their raw
    * counterparts.
    * 
    * @param licenseKey
    *           {@link LicenseKey} containing all properties.
    */
   private static void populateFormattedProperties(LicenseKey licenseKey) {
      if (licenseKey == null) {
         return;
      }

      String costUnit = licenseKey.getCostUnit();
      // formattedTotal
      licenseKey.setFormattedTotal(getFormattedNumberPresentation(
            licenseKey.getTotal(), costUnit, /* isTotal */true));

      // formattedUsed
      licenseKey.setFormattedUsed(getFormattedNumberPresentation(
            licenseKey.getUsed(), costUnit, /* isTotal */false));

      licenseKey.setFormattedLabel(getLicenseKeyLabel(licenseKey));

      licenseKey.setFormattedAssignmentState(getAssignmentStatePresentation(licenseKey));

      licenseKey.setFormattedLicenseKey(getFormattedLicenseKey(licenseKey.getLicenseKey()));

      licenseKey.setFormattedProductName(
            getFormattedProductName(licenseKey.getName(), costUnit,
                  licenseKey.isEvaluation(), licenseKey.isInvalid(),
                  licenseKey.isSuiteLicense(), isVsanLicense(licenseKey)));

   }

   /**
    * Generates the formatted entity usage of the given {@link Assignment}.
    * 
    * @param assignment
    *           the private representation of an {@link Assignment}.
    */
   public static void populateFormattedProperties(Assignment assignment) {
      if (assignment == null) {
         return;
      }

      // Reads the cost unit from the assignment's license key, so one must be set before this
      // call.
      assignment.setFormattedEntityUsage(
            getFormattedNumberPresentation(assignment.getEntityUsage(),
                  assignment.getLicenseKey().getCostUnit(), /* isTotal */false));

   }

   /**
    * Populates all additional properties not provided by the
    * {@link LicenseAssignmentManager.LicenseAssignment} but related to it.
    * 
    * @param assignment
    *           the private representation of an {@link Assignment}.
    * @param licenseAssignment
    *           the {@link LicenseAssignmentManager.LicenseAssignment} extracted
    *           from the server.
    */
   private static void populateAdditionalProperties(
         Assignment assignment, LicenseAssignmentManager.LicenseAssignment licenseAssignment) {
      if (assignment == null || licenseAssignment == null
            || licenseAssignment.properties == null) {
         return;
      }

      // Populate complex properties
      for (KeyAnyValue property : licenseAssignment.properties) {
         if (PROPERTY_KEY_PRODUCT_NAME.equals(property.getKey())) {
            assignment.setProductName((String) property.getValue());
            assignment.setEntityType(getRelatedEnityType((String) property.getValue()));
         } else if (PROPERTY_KEY_PRODUCT_VERSION.equals(property.getKey())) {
            assignment.setProductVersion((String) property.getValue());
         } else if (ENTITY_USAGE_PROPERTY_KEY.equals(property.getKey())) {
            // The entityCost value must be an Integer; the cast throws for other numeric types.
            assignment.setEntityUsage((Integer) property.getValue());
         } else if (PROPERTY_KEY_DLF_FILE_VERSION.equals(property.getKey())) {
            assignment.setDlfVersion((String) property.getValue());
         } else if (LICENSE_ASSIGNMENT_PROPERTY_KEY_EVALUATION.equals(property.getKey())) {
            final LicenseManager.EvaluationInfo evaluationInfo =
                  (LicenseManager.EvaluationInfo) property.getValue();

            if (evaluationInfo != null) {
               assignment.setEvalExpirationTime(getExpirationTime(evaluationInfo.properties));
            }
         }
      }
   }

   ///////////////////////////////////////////////
   ///////////// Private properties //////////////
   ///////////////////////////////////////////////

   /**
    * Returns the expiration time based on the given properties. The expiration
    * time is in milliseconds. See
    * {@link #getExpirationTime(Number, Number, Calendar, Calendar)} for more
    * details.
    * 
    * @param properties
    *           may contain the expiration hours, the expiration minutes, the
    *           exact expiration date and the system time.
    * @return the expiration time in milliseconds, or null if the properties
    *         are null or contain no expiration information.
    */
   private static Long getExpirationTime(KeyAnyValue[] properties) {
      if (properties == null) {
         return null;
      }
      Number expirationHours = (Number) getPropertyValue(properties,
            EXPIRATION_HOURS_KEY);
      Number expirationMinutes = (Number) getPropertyValue(properties,
            EXPIRATION_MINUTES_KEY);
      Calendar expirationDate = getCalendar(getPropertyValue(properties,
            EXPIRATION_DATE_KEY));
      Calendar systemDate = getCalendar(getPropertyValue(properties,
            SYSTEM_TIME_KEY));
      return getExpirationTime(expirationHours, expirationMinutes, expirationDate,
            systemDate);
   }

   /**
    * Provides the expiration time of a license in milliseconds.
    * <ul>
    * <li>If the hours or the minutes are given, their sum converted to
    * milliseconds is returned; a missing one counts as zero.</li>
    * <li>Otherwise the difference between the expiration date and the system
    * date is returned; if the system date is null, the current client time is
    * used instead.</li>
    * </ul>
    * 
    * @param expirationHours
    *           some hours, after which the license expires. null means that
    *           the hours are missing.
    * @param expirationMinutes
    *           the number of minutes, after which the license expires. null
    *           means that the minutes are missing.
    * @param expirationDate
    *           the exact date when the license expires.
    * @param systemDate
    *           the exact system date. Null means - take the client date.
    * @return the expiration time in milliseconds or null if neither hours,
    *         minutes nor an expiration date are given.
    */
   private static Long getExpirationTime(Number expirationHours,
         Number expirationMinutes, Calendar expirationDate, Calendar systemDate) {

      // A null result means a permanent license, and getFormattedExpirationDate shows it as such.
      // Missing expiry data must stay null rather than become zero, which would display as
      // expired.
      if (expirationHours == null && expirationMinutes == null
            && expirationDate == null) {
         return null; // permanent license
      }
      // calculate from the dates only if neither expirationHours nor
      // expirationMinutes is given
      boolean calcBySystemDate = expirationHours == null
            && expirationMinutes == null;

      long expirationTime;
      // Hours and minutes take precedence over the dates. When either is present the dates are
      // ignored even if given, and a missing one counts as zero. Example: 2 hours and 30 minutes
      // give 2 * 3600000 + 30 * 60000 = 9000000 ms.
      if (!calcBySystemDate) {
         expirationTime = (expirationHours != null ? expirationHours.longValue()
               : 0)
               * 3600000L;
         expirationTime += (expirationMinutes != null ? expirationMinutes
               .longValue() : 0)
               * 60000L;
      } else if (systemDate == null) {
         // no system date, so the current client time is used
         expirationTime = expirationDate.getTimeInMillis() - new Date().getTime();
      } else {
         // Compares the server's expiry date with the server's time, so the client clock plays no
         // part. Example: expiry at 10:00 and system time at 08:00 on the same day give 7200000
         // ms. The result is negative once the date has passed, and that displays as expired.
         expirationTime = expirationDate.getTimeInMillis()
               - systemDate.getTimeInMillis();
      }
      return expirationTime;
   }

   /**
    * Returns the product AboutInfo from the host configuration of the given
    * connect info.
    * 
    * @param connectInfo
    *           the connect info of the host.
    * @return the about info or null if the connect info, its host or the host
    *         configuration is missing.
    */
   private static AboutInfo getAboutInfo(ConnectInfo connectInfo) {

      if (connectInfo == null || connectInfo.host == null) {
         return null;
      }

      Summary.ConfigSummary configSummary = connectInfo.host.config;

      // product may itself be null, which the caller checks.
      return configSummary != null ? configSummary.product : null;

   }

   /**
    * Returns the entity type for the given product. Returns
    * {@link EntityType#UNKNOWN UNKNOWN} for a null product name and
    * {@link EntityType#SOLUTION SOLUTION} for an unknown one.
    *
    * @param productName
    *           the name of the product
    * @return the entity type.
    */
   private static EntityType getRelatedEnityType(String productName) {
      if (productName == null) {
         return EntityType.UNKNOWN;
      }
      final boolean hasSolutionSupport = true;
      // Product names are matched exactly and case-sensitively. Any other non-null name, including
      // an empty one, is treated as SOLUTION.
      if (HOST_PRODUCT_NAME.equals(productName)) {
         return EntityType.HOST;
      } else if (VC_PRODUCT_NAME.equals(productName)) {
         return EntityType.VIRTUAL_CENTER;
      } else if (hasSolutionSupport && VSAN_CLUSTER_PRODUCT_NAME.equals(productName)){
         return EntityType.CLUSTER;
      } else {
         return EntityType.SOLUTION;
      }
   }

   /**
    * Extract the entity scope for the assignment.
    *
    * @param assignment {@link Assignment} for the entity
    * @return the entity scope
    */
   private static String getEntityScopeForAssignment(Assignment assignment) {
      // A VIRTUAL_CENTER assignment with id "vc1" gets the key "vc1~vc1", and a SOLUTION
      // assignment with id "s1" gets "s1~". All other types use the assignment's own scope, and a
      // null scope leaves the bare id.
      EntityType type = assignment.getEntityType();
      String entityScope = null;
      // scope for Solution is set to SOLUTION_ENTITY_SCOPE. For VCs the
      // entityId is the scope, for others the assignment's scope is used
      if (EntityType.SOLUTION.equals(type)) {
         entityScope = SOLUTION_ENTITY_SCOPE;
      } else if (EntityType.VIRTUAL_CENTER.equals(type)) {
         entityScope = assignment.getEntityId();
      } else {
         entityScope = assignment.getScope();
      }
      return entityScope;
   }

   /**
    * Builds and returns the entity identifier from the given entityId and
    * entityScope.
    *
    * @param entityId
    * @param entityScope
    *
    * @return entityIdentifier
    */
   private static String buildEntityIdentifier(String entityId,  String entityScope) {
      // An assignment or entity without an id makes groupAssignmentsByEntityIdentifier,
      // getEntityIdentifierForAssignment and getEntityIdentifier throw rather than produce a key.
      if (entityId == null) {
         throw new IllegalArgumentException("Both entityId and entityScope should be" +
            " passed to get entity identifier.");
      }

      // A null scope yields the bare entityId, while an empty scope still adds the delimiter.
      // Example: "host-1" gives "host-1" with a null scope, "host-1~" with "" and "host-1~s1" with
      // "s1". Keys built for assignments and for entities must follow the same rule, or lookups
      // miss.
      return entityScope == null ? entityId :
            entityId + ENTITY_IDENTIFIER_DELIM + entityScope;
   }

}
