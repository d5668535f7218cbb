/*
 * Stand-in for the licence service's management of licences and assets: it holds the products and
 * assets of the data file, every asset in evaluation (its expiry is the data file's number of days
 * from the start), and no licence but the built-in evaluation one, which covers every product. As a
 * licence server's stand-in it refuses every licence key it is handed, every licence assignment, and
 * any change of the evaluation licence, with the service's faults. It keeps the last-sync record.
 */
package standin.ls;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.cis.license.Asset;
import com.vmware.vim.binding.cis.license.AssetIdentifier;
import com.vmware.vim.binding.cis.license.AssetInfo;
import com.vmware.vim.binding.cis.license.CostUnit;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;
import com.vmware.vim.binding.cis.license.Feature;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseProductCapability;
import com.vmware.vim.binding.cis.license.LicenseProductRestriction;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.Product;
import com.vmware.vim.binding.cis.license.ProductFamily;
import com.vmware.vim.binding.cis.license.ProductUsage;
import com.vmware.vim.binding.cis.license.ProductUtilization;
import com.vmware.vim.binding.cis.license.SerialKeyLicenseInfo;
import com.vmware.vim.binding.cis.license.fault.MyVMwareSyncFault;
import com.vmware.vim.binding.cis.license.fault.MyVMwareSyncPreviewFault;
import com.vmware.vim.binding.cis.license.fault.NotFoundFault;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpec;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpecByLicenseState;
import com.vmware.vim.binding.cis.license.management.AssetUpdateLicenseSpec;
import com.vmware.vim.binding.cis.license.management.LicenseAddSpec;
import com.vmware.vim.binding.cis.license.management.LicenseSearchSpec;
import com.vmware.vim.binding.cis.license.management.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.cis.license.management.MyVMwareSyncInfo;
import com.vmware.vim.binding.cis.license.management.MyVMwareSyncPreviewResult;
import com.vmware.vim.binding.cis.license.management.MyVMwareSyncSpec;
import com.vmware.vim.binding.cis.license.management.ProductSearchSpec;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByIdentifiersImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByLicenseIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByProductFamilyNamesImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByProductIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.LicenseSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.LicenseSearchSpecByProductIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.ProductSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.ProductSearchSpecByLicenseIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.SerialKeyLicenseAddSpecImpl;
import com.vmware.vim.binding.impl.vmodl.KeyAnyValueImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

public class SystemManagementStandIn implements SystemManagementService {

   private static final long DAY_MS = 24L * 60 * 60 * 1000;
   private static final URI EVALUATION_LICENSE_ID = URI.create("urn:license:evaluation");
   /** The key of the built-in evaluation licence, the only one the licence services hold. */
   public static final String EVALUATION_SERIAL_KEY = "00000-00000-00000-00000-00000";

   private final Map<String, Product> _products = new LinkedHashMap<String, Product>();
   private final Map<URI, Asset> _assets = new LinkedHashMap<URI, Asset>();
   private final License _evaluationLicense;
   private MyVMwareSyncInfo _lastSyncInfo;

   public SystemManagementStandIn(JsonNode inventory) {
      long now = System.currentTimeMillis();
      Map<String, LicenseProductRestriction> restrictions = new LinkedHashMap<String, LicenseProductRestriction>();
      for (JsonNode entry : inventory.get("products")) {
         Product product = new Product();
         product.setId(entry.get("id").asText());
         product.setName(entry.get("name").asText());
         ProductFamily family = new ProductFamily();
         family.setName(entry.get("family").asText());
         family.setVersion(entry.get("familyVersion").asText());
         product.setFamily(family);
         _products.put(product.getId(), product);
         restrictions.put(product.getId(), restriction(inventory, product));
      }
      for (JsonNode entry : inventory.get("assets")) {
         JsonNode productEntry = findProduct(inventory, entry.get("productId").asText());
         Product product = _products.get(entry.get("productId").asText());
         AssetInfo info = new AssetInfo();
         info.setInstanceId(entry.get("instanceId").asText());
         info.setScopeId(entry.get("scopeId").asText());
         info.setName(entry.get("name").asText());
         info.setVersion(entry.get("version").asText());
         info.setProduct(product);
         info.setCostUnitUsage(new CostUnitUsage[] {
            usage(productEntry.get("costUnit").asText(), entry.get("usage").asLong()) });
         info.setFeaturesInUse(features(productEntry));
         License evaluation = evaluationLicense(new KeyAnyValue[] {
            expiration(now + entry.get("evaluationDaysLeft").asLong() * DAY_MS) },
               restrictions.get(product.getId()));
         info.setLicense(evaluation);
         info.setEvalInfo(evaluation);
         info.setInEvaluation(true);
         Asset asset = new Asset();
         asset.setId(URI.create(entry.get("id").asText()));
         asset.setInfo(info);
         _assets.put(asset.getId(), asset);
      }
      _evaluationLicense = evaluationLicense(new KeyAnyValue[0],
            restrictions.values().toArray(new LicenseProductRestriction[restrictions.size()]));
   }

   @Override
   public License[] addLicenses(LicenseAddSpec[] specs) {
      throw refusedKeys(specs);
   }

   @Override
   public LicenseInfo[] previewLicenses(LicenseAddSpec[] specs) {
      throw refusedKeys(specs);
   }

   @Override
   public void updateLicenses(LicenseUpdateSpec[] specs) {
      if (specs.length > 0) {
         throw notHeld(specs[0].getLicenseId());
      }
   }

   @Override
   public void removeLicenses(URI[] licenseIds) {
      if (licenseIds.length > 0) {
         throw notHeld(licenseIds[0]);
      }
   }

   /**
    * An asset may be placed in evaluation while its evaluation period lasts; a licence is never
    * assigned, since the service holds none and refuses every new key.
    */
   @Override
   public synchronized void updateAssetsLicense(AssetUpdateLicenseSpec[] specs) {
      for (AssetUpdateLicenseSpec spec : specs) {
         Asset asset = _assets.get(spec.getAssetId());
         if (asset == null) {
            throw notFound("asset", spec.getAssetId());
         }
         if (spec.getLicenseAddSpec() != null) {
            throw refusedKeys(new LicenseAddSpec[] { spec.getLicenseAddSpec() });
         }
         if (spec.getLicenseId() != null) {
            throw notHeld(spec.getLicenseId());
         }
         if (expiration(asset).getTimeInMillis() < System.currentTimeMillis()) {
            throw new InvalidArgument("The evaluation period of asset " + asset.getInfo().getName()
                  + " has expired.");
         }
      }
   }

   @Override
   public synchronized void unregisterAssets(URI[] assetIds) {
      for (URI assetId : assetIds) {
         if (!_assets.containsKey(assetId)) {
            throw notFound("asset", assetId);
         }
      }
      for (URI assetId : assetIds) {
         _assets.remove(assetId);
      }
   }

   /**
    * @throws NotFoundFault if the spec identifies an asset the inventory does not hold
    */
   @Override
   public synchronized Asset[] searchAssets(AssetSearchSpec spec) {
      if (spec instanceof AssetSearchSpecByIdentifiersImpl) {
         for (AssetIdentifier identifier : ((AssetSearchSpecByIdentifiersImpl) spec).getAssetIdentifiers()) {
            if (_assets.values().stream().noneMatch(asset -> matches(spec, asset)
                  && asset.getInfo().getInstanceId().equals(identifier.getInstanceId()))) {
               throw new NotFoundFault("No asset " + identifier.getInstanceId() + " is in the license inventory.");
            }
         }
      }
      List<Asset> found = new ArrayList<Asset>();
      for (Asset asset : _assets.values()) {
         if (spec == null || matches(spec, asset)) {
            found.add(asset);
         }
      }
      if (spec != null) {
         int offset = spec.getOffset() == null ? 0 : Math.min(spec.getOffset(), found.size());
         int end = spec.getMaxResults() == null ? found.size()
               : Math.min(found.size(), offset + spec.getMaxResults());
         found = found.subList(offset, end);
      }
      return found.toArray(new Asset[found.size()]);
   }

   /**
    * The evaluation licence, used by the assets in evaluation, when the search takes it in.
    */
   @Override
   public synchronized LicenseUtilization[] searchLicenseUtilizations(LicenseSearchSpec spec) {
      boolean found = spec == null
            || spec instanceof LicenseSearchSpecByIdsImpl
                  && Arrays.asList(((LicenseSearchSpecByIdsImpl) spec).getLicenseIds()).contains(EVALUATION_LICENSE_ID)
            || spec instanceof LicenseSearchSpecByProductIdImpl
                  && _products.containsKey(((LicenseSearchSpecByProductIdImpl) spec).getProductId());
      if (!found) {
         return new LicenseUtilization[0];
      }
      List<ProductUsage> usages = new ArrayList<ProductUsage>();
      for (ProductUtilization utilization : searchProductUtilizations(null)) {
         ProductUsage usage = new ProductUsage();
         usage.setProductId(utilization.getProduct().getId());
         usage.setCostUnitsUsage(utilization.getCostUnitsUsage());
         usages.add(usage);
      }
      LicenseUtilization utilization = new LicenseUtilization();
      utilization.setLicense(_evaluationLicense);
      utilization.setUsage(usages.toArray(new ProductUsage[usages.size()]));
      utilization.setIsLicenseAssigned(!usages.isEmpty());
      return new LicenseUtilization[] { utilization };
   }

   /**
    * The products of the inventory's assets with their summed usage; no licence sets a limit.
    */
   @Override
   public synchronized ProductUtilization[] searchProductUtilizations(ProductSearchSpec spec) {
      if (spec instanceof ProductSearchSpecByLicenseIdImpl
            && !EVALUATION_LICENSE_ID.equals(((ProductSearchSpecByLicenseIdImpl) spec).getLicenseId())) {
         return new ProductUtilization[0];
      }
      List<String> ids = spec instanceof ProductSearchSpecByIdsImpl
            ? Arrays.asList(((ProductSearchSpecByIdsImpl) spec).getProductIds()) : null;
      List<ProductUtilization> result = new ArrayList<ProductUtilization>();
      for (Product product : _products.values()) {
         Map<String, Long> usage = new LinkedHashMap<String, Long>();
         for (Asset asset : _assets.values()) {
            if (asset.getInfo().getProduct() == product) {
               for (CostUnitUsage unitUsage : asset.getInfo().getCostUnitUsage()) {
                  usage.merge(unitUsage.getUnit().getId(), unitUsage.getValue(), Long::sum);
               }
            }
         }
         if (!usage.isEmpty() && (ids == null || ids.contains(product.getId()))) {
            List<CostUnitUsage> usages = new ArrayList<CostUnitUsage>();
            usage.forEach((unit, value) -> usages.add(usage(unit, value)));
            ProductUtilization utilization = new ProductUtilization();
            utilization.setProduct(product);
            utilization.setCostUnitsUsage(usages.toArray(new CostUnitUsage[usages.size()]));
            result.add(utilization);
         }
      }
      return result.toArray(new ProductUtilization[result.size()]);
   }

   /**
    * Reads the keys of the report and refuses each: every key becomes an error of the report, and no
    * licence is new, matched or made inactive.
    */
   @Override
   public MyVMwareSyncPreviewResult previewMyVMwareSync(MyVMwareLicenseReport report) {
      List<String> errors = new ArrayList<String>();
      for (String key : readReportKeys(report)) {
         errors.add("The license key " + key + " is not valid.");
      }
      MyVMwareSyncPreviewResult result = new MyVMwareSyncPreviewResult();
      result.setMatchedLicenses(new License[0]);
      result.setNewLicenses(new LicenseInfo[0]);
      result.setInventoryLicensesTotal(1);
      result.setMyVMwareReportErrors(errors.toArray(new String[errors.size()]));
      result.setInactiveUnassignedLicenses(new License[0]);
      return result;
   }

   /**
    * A sync that adds, updates or removes a licence is refused (every key is refused, and the
    * evaluation licence may not change); one that changes nothing is recorded.
    */
   @Override
   public synchronized void performMyVMwareSync(MyVMwareSyncSpec spec) {
      int changes = length(spec.getLicensesToAdd()) + length(spec.getLicensesToUpdate())
            + length(spec.getLicensesToRemove());
      if (changes > 0) {
         throw new MyVMwareSyncFault("The license service refused the " + changes
               + " license change(s) of the sync.");
      }
      MyVMwareSyncInfo info = new MyVMwareSyncInfo();
      info.setInventorySyncTimestamp(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
      info.setMyVMwareSyncContext(spec.getMyVMwareSyncContext());
      _lastSyncInfo = info;
   }

   @Override
   public synchronized MyVMwareSyncInfo queryLastMyVMwareSyncInfo() {
      return _lastSyncInfo;
   }

   /**
    * @return the licence keys of the gzipped CSV report, whose column names row, within its first
    *    20 rows, starts with "Account Number" and has a "License Key" column
    * @throws MyVMwareSyncPreviewFault (invalidReport) for anything else
    */
   private static List<String> readReportKeys(MyVMwareLicenseReport report) {
      List<String> lines;
      try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(report.getData().asArray()))) {
         lines = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\r?\\n"));
      } catch (IOException e) {
         throw invalidReport("The report is not compressed CSV");
      }
      for (int i = 0; i < Math.min(20, lines.size()); i++) {
         List<String> names = csvValues(lines.get(i));
         if (!names.isEmpty() && names.get(0).equalsIgnoreCase("Account Number") && names.contains("License Key")) {
            int keyColumn = names.indexOf("License Key");
            List<String> keys = new ArrayList<String>();
            for (String line : lines.subList(i + 1, lines.size())) {
               List<String> values = csvValues(line);
               if (values.size() == names.size() && !values.get(keyColumn).isEmpty()
                     && !keys.contains(values.get(keyColumn))) {
                  keys.add(values.get(keyColumn));
               }
            }
            return keys;
         }
      }
      throw invalidReport("The report has no column names row");
   }

   /**
    * The values of a CSV line, without their quotes.
    */
   private static List<String> csvValues(String line) {
      List<String> values = new ArrayList<String>();
      StringBuilder value = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i < line.length(); i++) {
         char c = line.charAt(i);
         if (c == '"') {
            if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
               value.append(c);
               i++;
            } else {
               quoted = !quoted;
            }
         } else if (c == ',' && !quoted) {
            values.add(value.toString().trim());
            value.setLength(0);
         } else {
            value.append(c);
         }
      }
      if (!line.isEmpty()) {
         values.add(value.toString().trim());
      }
      return values;
   }

   private static MyVMwareSyncPreviewFault invalidReport(String message) {
      return new MyVMwareSyncPreviewFault(message, MyVMwareSyncPreviewFault.ReasonType.invalidReport.name());
   }

   private static int length(Object[] array) {
      return array == null ? 0 : array.length;
   }

   private static boolean matches(AssetSearchSpec spec, Asset asset) {
      AssetInfo info = asset.getInfo();
      if (spec.getScopeId() != null && !spec.getScopeId().equals(info.getScopeId())) {
         return false;
      }
      String family = info.getProduct().getFamily().getName();
      if (spec instanceof AssetSearchSpecByIdsImpl) {
         return contains(((AssetSearchSpecByIdsImpl) spec).getAssetIds(), asset.getId()::equals);
      } else if (spec instanceof AssetSearchSpecByIdentifiersImpl) {
         return contains(((AssetSearchSpecByIdentifiersImpl) spec).getAssetIdentifiers(),
               identifier -> identifier.getInstanceId().equals(info.getInstanceId())
                     && (identifier.getScopeId() == null || identifier.getScopeId().equals(info.getScopeId())));
      } else if (spec instanceof AssetSearchSpecByLicenseIdImpl) {
         AssetSearchSpecByLicenseIdImpl byLicense = (AssetSearchSpecByLicenseIdImpl) spec;
         return info.isInEvaluation() && EVALUATION_LICENSE_ID.equals(byLicense.getLicenseId())
               && (byLicense.getProductFamilyName() == null || byLicense.getProductFamilyName().equals(family));
      } else if (spec instanceof AssetSearchSpecByProductIdImpl) {
         return info.getProduct().getId().equals(((AssetSearchSpecByProductIdImpl) spec).getProductId());
      } else if (spec instanceof AssetSearchSpecByProductFamilyNamesImpl) {
         AssetSearchSpecByProductFamilyNamesImpl byFamily = (AssetSearchSpecByProductFamilyNamesImpl) spec;
         return contains(byFamily.getProductFamilyNames(), family::equals) != byFamily.isInverseSearch();
      } else if (spec instanceof AssetSearchSpecByLicenseState) {
         boolean expired = expiration(info.getLicense()).getTimeInMillis() < System.currentTimeMillis();
         String state = ((AssetSearchSpecByLicenseState) spec).getLicenseState();
         return AssetSearchSpecByLicenseState.LicenseState.evaluation.name().equals(state) && !expired
               || AssetSearchSpecByLicenseState.LicenseState.expired.name().equals(state) && expired;
      }
      return true;
   }

   private static <T> boolean contains(T[] values, Predicate<T> test) {
      if (values != null) {
         for (T value : values) {
            if (test.test(value)) {
               return true;
            }
         }
      }
      return false;
   }

   private static Calendar expiration(Asset asset) {
      return expiration(asset.getInfo().getLicense());
   }

   private static Calendar expiration(License license) {
      for (KeyAnyValue property : license.getInfo().getProperties()) {
         if ("expirationDate".equals(property.getKey())) {
            return (Calendar) property.getValue();
         }
      }
      throw new IllegalStateException("An evaluation licence without expiration date");
   }

   private static KeyAnyValue expiration(long expiresAt) {
      Calendar expirationDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      expirationDate.setTimeInMillis(expiresAt);
      KeyAnyValue expiration = new KeyAnyValueImpl();
      expiration.setKey("expirationDate");
      expiration.setValue(expirationDate);
      return expiration;
   }

   /**
    * A product with every feature of its data file entry in each version of its assets, and its
    * cost unit with no limit (a limit of 0), as an evaluation has.
    */
   private static LicenseProductRestriction restriction(JsonNode inventory, Product product) {
      JsonNode productEntry = findProduct(inventory, product.getId());
      Map<String, LicenseProductCapability> capabilities = new LinkedHashMap<String, LicenseProductCapability>();
      for (JsonNode asset : inventory.get("assets")) {
         if (asset.get("productId").asText().equals(product.getId())) {
            LicenseProductCapability capability = new LicenseProductCapability();
            capability.setVersion(asset.get("version").asText());
            capability.setFeatures(features(productEntry));
            capabilities.put(capability.getVersion(), capability);
         }
      }
      CostUnitLimit limit = new CostUnitLimit();
      limit.setUnit(usage(productEntry.get("costUnit").asText(), 0).getUnit());
      LicenseProductRestriction restriction = new LicenseProductRestriction();
      restriction.setProduct(product);
      restriction.setCapability(capabilities.values().toArray(new LicenseProductCapability[capabilities.size()]));
      restriction.setCostUnitsLimit(new CostUnitLimit[] { limit });
      return restriction;
   }

   private static License evaluationLicense(KeyAnyValue[] properties, LicenseProductRestriction... restrictions) {
      SerialKeyLicenseInfo info = new SerialKeyLicenseInfo();
      info.setName("Evaluation License");
      info.setSerialKeys(new String[] { EVALUATION_SERIAL_KEY });
      info.setProperties(properties);
      info.setRestrictions(restrictions);
      License license = new License();
      license.setId(EVALUATION_LICENSE_ID);
      license.setInfo(info);
      return license;
   }

   private static Feature[] features(JsonNode productEntry) {
      List<Feature> features = new ArrayList<Feature>();
      for (JsonNode id : productEntry.get("features")) {
         Feature feature = new Feature();
         feature.setId(id.asText());
         features.add(feature);
      }
      return features.toArray(new Feature[features.size()]);
   }

   private static CostUnitUsage usage(String unitId, long value) {
      CostUnit unit = new CostUnit();
      unit.setId(unitId);
      CostUnitUsage usage = new CostUnitUsage();
      usage.setUnit(unit);
      usage.setValue(value);
      return usage;
   }

   /**
    * @return the product of the licence service's inventory with the id
    * @throws IllegalStateException if the data file names no such product
    */
   public static JsonNode findProduct(JsonNode inventory, String id) {
      for (JsonNode product : inventory.get("products")) {
         if (product.get("id").asText().equals(id)) {
            return product;
         }
      }
      throw new IllegalStateException("The data file names no product " + id);
   }

   private static InvalidArgument refusedKeys(LicenseAddSpec[] specs) {
      List<String> keys = new ArrayList<String>();
      for (LicenseAddSpec spec : specs) {
         if (spec instanceof SerialKeyLicenseAddSpecImpl && ((SerialKeyLicenseAddSpecImpl) spec).getSerialKeys() != null) {
            keys.addAll(Arrays.asList(((SerialKeyLicenseAddSpecImpl) spec).getSerialKeys()));
         }
      }
      return new InvalidArgument("The license keys " + keys + " are not valid.");
   }

   /**
    * @return the fault for a licence the service does not hold, or may not change: the evaluation one
    */
   private static RuntimeException notHeld(URI licenseId) {
      return EVALUATION_LICENSE_ID.equals(licenseId)
            ? new InvalidArgument("The evaluation license cannot be changed or assigned.")
            : notFound("license", licenseId);
   }

   private static NotFoundFault notFound(String kind, URI id) {
      return new NotFoundFault("No " + kind + " with id " + id + " is in the license inventory.");
   }
}
