/*
 * Stand-in for the older licence service that each VC of the data file registers as its
 * "com.vmware.vim.ls" extension: licence usage snapshots computed from the assets of the VC's node,
 * one sample a day at midnight UTC, none after now; thresholds kept in memory. Reached through the
 * vmomi client stand-in, with the VC's session cookie.
 */
package standin.ls;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.impl.license.threshold.ThresholdImpl;
import com.vmware.vim.binding.license.LicenseAssetPropertyManager;
import com.vmware.vim.binding.license.LicenseThresholdManager;
import com.vmware.vim.binding.license.LicenseUsageManager;
import com.vmware.vim.binding.license.ServiceContent;
import com.vmware.vim.binding.license.ServiceInstance;
import com.vmware.vim.binding.license.SessionManager;
import com.vmware.vim.binding.license.fault.LicenseThresholdFault;
import com.vmware.vim.binding.license.fault.NotAuthenticated;
import com.vmware.vim.binding.license.threshold.Threshold;
import com.vmware.vim.binding.license.usage.AssetSnapshot;
import com.vmware.vim.binding.license.usage.ContextEntry;
import com.vmware.vim.binding.license.usage.EditionSnapshot;
import com.vmware.vim.binding.license.usage.EditionVcGroup;
import com.vmware.vim.binding.license.usage.LicenseEntry;
import com.vmware.vim.binding.license.usage.LicenseKeySnapshot;
import com.vmware.vim.binding.license.usage.UsageEntry;
import com.vmware.vim.binding.license.usage.VCenter;
import com.vmware.vim.binding.license.usage.VcGroupEntry;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.common.ProtocolBinding;
import com.vmware.vim.vmomi.client.common.Session;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;
import com.vmware.vim.vmomi.core.Future;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import standin.StandInData;

/**
 * Answers licence usage queries for one VC of the data file, keeping one instance per VC guid in a
 * static map so that its thresholds outlive single connections until startAll clears the map.
 * connect picks the VC whose usageServiceUrl equals the URI and checks its thumbprint. createStub
 * wraps the managed object in a dynamic proxy that fails the call's Future with NotAuthenticated
 * while no session id is set, and passes a thrown cause to that Future.
 */
public final class UsageServiceStandIn {

   private static final long DAY_MS = 24L * 60 * 60 * 1000;

   private static final Map<String, UsageServiceStandIn> _services =
         new ConcurrentHashMap<String, UsageServiceStandIn>();

   private final JsonNode _vc;
   private final List<JsonNode> _assets = new ArrayList<JsonNode>();
   private final Map<String, JsonNode> _products = new LinkedHashMap<String, JsonNode>();
   private final Map<String, Threshold> _thresholds = new LinkedHashMap<String, Threshold>();

   private UsageServiceStandIn(JsonNode vc) {
      _vc = vc;
      _assets.addAll(StandInData.getAssetsOfNode(vc.get("nodeId").asText()));
      for (JsonNode product : StandInData.get().get("licenseService").get("products")) {
         if (_assets.stream().anyMatch(a -> a.get("productId").equals(product.get("id")))) {
            _products.put(product.get("id").asText(), product);
         }
      }
   }

   /**
    * Forgets every threshold; the host does at its start.
    */
   public static void startAll() {
      _services.clear();
   }

   /**
    * Connects to the service of the VC that registers it at the URI, over a server that presents
    * the VC's certificate.
    *
    * @throws ConnectionException when no VC registers a service there or the thumbprint mismatches
    */
   public static Client connect(URI uri, Class<?> vmodlVersion, HttpClientConfiguration config) {
      for (JsonNode vc : StandInData.get().get("vcs")) {
         if (uri.toString().equals(vc.path("usageServiceUrl").asText(null))) {
            ThumbprintVerifier verifier = config.getHttpConfiguration().getThumbprintVerifier();
            if (verifier != null
                  && verifier.verify(vc.get("thumbprint").asText()) != ThumbprintVerifier.Result.MATCH) {
               throw new ConnectionException("Thumbprint mismatch for " + uri);
            }
            UsageServiceStandIn service =
                  _services.computeIfAbsent(vc.get("guid").asText(), guid -> new UsageServiceStandIn(vc));
            return service.new UsageClient();
         }
      }
      throw new ConnectionException("Connection refused: " + uri);
   }

   /**
    * A client's connection: calls without a session, or after shutdown, fail NotAuthenticated.
    */
   private final class UsageClient implements Client, ProtocolBinding {

      private volatile Session _session;

      @Override
      public ProtocolBinding getBinding() {
         return this;
      }

      @Override
      public Session createSession(String sessionCookie) {
         return () -> sessionCookie;
      }

      @Override
      public void setSession(Session session) {
         _session = session;
      }

      @Override
      public void shutdown() {
         _session = null;
      }

      @Override
      public <T extends ManagedObject> T createStub(Class<T> type, ManagedObjectReference ref) {
         Object target;
         switch (ref.getValue()) {
            case "LicenseServiceInstance":
               target = (ServiceInstance) result -> result.set(content());
               break;
            case "SessionManager":
               target = (SessionManager) result -> result.set(null);
               break;
            case "LicenseUsageManager":
               target = new UsageManager();
               break;
            case "LicenseThresholdManager":
               target = new ThresholdManager();
               break;
            default:
               throw new ConnectionException("No managed object " + ref.getValue());
         }
         return type.cast(Proxy.newProxyInstance(UsageServiceStandIn.class.getClassLoader(),
               new Class<?>[] { type }, (proxy, method, args) -> {
                  Future<?> result = (Future<?>) args[args.length - 1];
                  if (_session == null || _session.getId() == null) {
                     result.setException(new NotAuthenticated("The session is not authenticated"));
                     return null;
                  }
                  try {
                     return method.invoke(target, args);
                  } catch (InvocationTargetException e) {
                     result.setException((Exception) e.getCause());
                     return null;
                  }
               }));
      }
   }

   private ServiceContent content() {
      ServiceContent content = new ServiceContent();
      content.setSessionManager(new ManagedObjectReference("SessionManager", "SessionManager"));
      content.setLicenseUsageManager(new ManagedObjectReference("LicenseUsageManager", "LicenseUsageManager"));
      content.setLicenseThresholdManager(
            new ManagedObjectReference("LicenseThresholdManager", "LicenseThresholdManager"));
      return content;
   }

   /**
    * @return the midnights UTC from the start (rounded up) to before the end, none after now
    */
   private static List<Long> days(Calendar start, Calendar end) {
      List<Long> days = new ArrayList<Long>();
      long first = (start.getTimeInMillis() + DAY_MS - 1) / DAY_MS * DAY_MS;
      for (long day = first; day < end.getTimeInMillis() && day <= now(); day += DAY_MS) {
         days.add(day);
      }
      return days;
   }

   private static long now() {
      return System.currentTimeMillis();
   }

   private <T> T[] sample(List<Long> timestamps, Function<Long, List<T>> sampler, T[] empty) {
      List<T> snapshots = new ArrayList<T>();
      for (long timestamp : timestamps) {
         snapshots.addAll(sampler.apply(timestamp));
      }
      return snapshots.toArray(empty);
   }

   private boolean ofProduct(JsonNode asset, String productId) {
      return asset.get("productId").asText().equals(productId);
   }

   private List<EditionSnapshot> editions(long timestamp) {
      List<EditionSnapshot> editions = new ArrayList<EditionSnapshot>();
      for (JsonNode product : _products.values()) {
         String id = product.get("id").asText();
         int usage = 0;
         boolean expired = true;
         for (JsonNode asset : _assets) {
            if (ofProduct(asset, id)) {
               usage += asset.get("usage").asInt();
               expired &= asset.get("evaluationDaysLeft").asInt() <= 0;
            }
         }
         LicenseKeySnapshot key = new LicenseKeySnapshot();
         key.setLicenseKey(SystemManagementStandIn.EVALUATION_SERIAL_KEY);
         key.setExpired(expired);
         EditionSnapshot edition = new EditionSnapshot();
         edition.setEditionName(id);
         edition.setEditionKey(id);
         edition.setLicenseKeys(new LicenseKeySnapshot[] { key });
         for (com.vmware.vim.binding.license.usage.Snapshot snapshot : List.of(key, edition)) {
            snapshot.setTimestamp(timestamp);
            snapshot.setCostUnit(product.get("costUnit").asText());
            snapshot.setUsage(usage);
            snapshot.setUnlimitedCapacity(!expired);
         }
         editions.add(edition);
      }
      return editions;
   }

   private List<AssetSnapshot> assets(long timestamp, String licenseKey, String costUnit) {
      List<AssetSnapshot> snapshots = new ArrayList<AssetSnapshot>();
      for (JsonNode asset : _assets) {
         String assetCostUnit = _products.get(asset.get("productId").asText()).get("costUnit").asText();
         if (SystemManagementStandIn.EVALUATION_SERIAL_KEY.equals(licenseKey) && assetCostUnit.equals(costUnit)) {
            AssetSnapshot snapshot = new AssetSnapshot();
            snapshot.setTimestamp(timestamp);
            snapshot.setAssetId(asset.get("id").asText());
            snapshot.setAssetName(asset.get("name").asText());
            snapshot.setAssetScope(asset.get("scopeId").asText());
            snapshot.setCostUnit(costUnit);
            snapshot.setUsage(asset.get("usage").asInt());
            snapshots.add(snapshot);
         }
      }
      return snapshots;
   }

   private final class UsageManager implements LicenseUsageManager {

      @Override
      public void queryCurrentEditionLicenseUsage(Future<EditionSnapshot[]> result) {
         result.set(editions(now()).toArray(new EditionSnapshot[0]));
      }

      @Override
      public void queryEditionLicenseUsage(Calendar start, Calendar end, Future<EditionSnapshot[]> result) {
         result.set(sample(days(start, end), UsageServiceStandIn.this::editions, new EditionSnapshot[0]));
      }

      @Override
      public void queryCurrentAssetLicenseUsageByKey(String licenseKey, String costUnit,
            Future<AssetSnapshot[]> result) {
         result.set(assets(now(), licenseKey, costUnit).toArray(new AssetSnapshot[0]));
      }

      @Override
      public void queryAssetLicenseUsageByKey(Calendar start, Calendar end, String licenseKey, String costUnit,
            Future<AssetSnapshot[]> result) {
         result.set(sample(days(start, end), t -> assets(t, licenseKey, costUnit), new AssetSnapshot[0]));
      }

      /**
       * A group for each edition whose assets lie on two or more VCs of the data file, naming those VCs.
       */
      @Override
      public void queryEditionVcGroups(Calendar start, Calendar end, Future<EditionVcGroup[]> result) {
         List<EditionVcGroup> groups = new ArrayList<EditionVcGroup>();
         for (JsonNode product : _products.values()) {
            List<String> vcIds = new ArrayList<String>();
            for (JsonNode vc : StandInData.get().get("vcs")) {
               if (StandInData.getAssetsOfNode(vc.get("nodeId").asText()).stream()
                     .anyMatch(asset -> ofProduct(asset, product.get("id").asText()))) {
                  vcIds.add(vc.get("guid").asText());
               }
            }
            if (vcIds.size() > 1) {
               EditionVcGroup group = new EditionVcGroup();
               group.setEditionName(product.get("id").asText());
               group.setCostUnit(product.get("costUnit").asText());
               group.setVcIds(vcIds.toArray(new String[0]));
               groups.add(group);
            }
         }
         result.set(groups.toArray(new EditionVcGroup[0]));
      }

      /**
       * One context for each asset, its licence the evaluation licence of its product.
       */
      @Override
      public void queryContextEntries(Future<ContextEntry[]> result) {
         List<ContextEntry> entries = new ArrayList<ContextEntry>();
         List<String> productIds = new ArrayList<String>(_products.keySet());
         for (int i = 0; i < _assets.size(); i++) {
            ContextEntry entry = new ContextEntry();
            entry.setContextId(i);
            entry.setAssetId(i);
            entry.setAssetKey(_assets.get(i).get("id").asText());
            entry.setLicenseId(productIds.indexOf(_assets.get(i).get("productId").asText()));
            entry.setVcGroupId(0);
            entry.setVcName(_vc.get("name").asText());
            entries.add(entry);
         }
         result.set(entries.toArray(new ContextEntry[0]));
      }

      @Override
      public void queryLicenseEntries(Future<LicenseEntry[]> result) {
         List<LicenseEntry> entries = new ArrayList<LicenseEntry>();
         for (JsonNode product : _products.values()) {
            LicenseEntry entry = new LicenseEntry();
            entry.setLicenseId(entries.size());
            entry.setLicenseKey(SystemManagementStandIn.EVALUATION_SERIAL_KEY);
            entry.setEditionName(product.get("id").asText());
            entry.setCostUnit(product.get("costUnit").asText());
            // The evaluation of the edition ends with that of its last asset.
            int daysLeft = _assets.stream().filter(a -> ofProduct(a, entry.getEditionName()))
                  .mapToInt(a -> a.get("evaluationDaysLeft").asInt()).max().getAsInt();
            entry.setExpirationTimestamp(now() / DAY_MS * DAY_MS + daysLeft * DAY_MS);
            entries.add(entry);
         }
         result.set(entries.toArray(new LicenseEntry[0]));
      }

      @Override
      public void queryVcGroupEntries(Future<VcGroupEntry[]> result) {
         VCenter vCenter = new VCenter();
         vCenter.setId(_vc.get("guid").asText());
         VcGroupEntry entry = new VcGroupEntry();
         entry.setVCenters(new VCenter[] { vCenter });
         result.set(new VcGroupEntry[] { entry });
      }

      @Override
      public void queryUsageEntries(Calendar start, Calendar end, Future<UsageEntry[]> result) {
         result.set(sample(days(start, end), timestamp -> {
            List<UsageEntry> entries = new ArrayList<UsageEntry>();
            for (int i = 0; i < _assets.size(); i++) {
               UsageEntry entry = new UsageEntry();
               entry.setContextId(i);
               entry.setTimestamp(timestamp);
               entry.setUsage(_assets.get(i).get("usage").asInt());
               entries.add(entry);
            }
            return entries;
         }, new UsageEntry[0]));
      }
   }

   /**
    * Thresholds of the editions the VC uses, one for each edition and cost unit.
    */
   private final class ThresholdManager implements LicenseThresholdManager {

      @Override
      public void queryThresholds(Future<Threshold[]> result) {
         synchronized (_thresholds) {
            result.set(_thresholds.values().toArray(new Threshold[0]));
         }
      }

      @Override
      public void addThresholds(Threshold[] thresholds, Future<Void> result) {
         update(thresholds, false, true, result);
      }

      @Override
      public void updateThresholds(Threshold[] thresholds, Future<Void> result) {
         update(thresholds, true, true, result);
      }

      @Override
      public void removeThresholds(Threshold[] thresholds, Future<Void> result) {
         update(thresholds, true, false, result);
      }

      /**
       * Refuses the whole call, keeping every threshold, when one names an edition the VC doesn't use
       * or another cost unit, has a negative limit, or does or doesn't exist against what is asked.
       */
      private void update(Threshold[] thresholds, boolean existing, boolean keep, Future<Void> result) {
         synchronized (_thresholds) {
            for (Threshold threshold : thresholds) {
               JsonNode product = _products.get(threshold.getEdition());
               String problem = product == null ? "Unknown edition"
                     : !product.get("costUnit").asText().equals(threshold.getCostUnit()) ? "Unknown cost unit"
                     : threshold.getLimit() < 0 ? "Negative limit"
                     : _thresholds.containsKey(threshold.getEdition()) != existing
                           ? (existing ? "No threshold" : "Threshold exists") : null;
               if (problem != null) {
                  result.setException(new LicenseThresholdFault(problem + ": " + threshold.getEdition()));
                  return;
               }
            }
            for (Threshold threshold : thresholds) {
               if (keep) {
                  Threshold copy = new ThresholdImpl();
                  copy.setEdition(threshold.getEdition());
                  copy.setCostUnit(threshold.getCostUnit());
                  copy.setLimit(threshold.getLimit());
                  _thresholds.put(threshold.getEdition(), copy);
               } else {
                  _thresholds.remove(threshold.getEdition());
               }
            }
         }
         result.set(null);
      }
   }
}
