/*
 * Stand-in for a VC's licence manager and licence assignment manager: the VC of the data file
 * answers with its licence service's URL, holds no licence but the evaluation one (with the VC's
 * labels of the data file, used by the VC's assets) and assigns it to the assets of the VC's node;
 * as a licence server's stand-in it refuses every key it is handed and every change of licence,
 * label or assignment.
 */
package standin.vc;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.LicenseAssignmentManager;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.vmomi.core.Future;

import java.util.ArrayList;
import java.util.List;

import standin.StandInData;
import standin.ls.SystemManagementStandIn;

/**
 * Builds the evaluation licence afresh from the data file on each query, summing the usage of the
 * VC node's assets into its used count. getEvaluation takes the days left from the asset whose
 * instance id equals the VC's guid, or 0 when no asset matches, and turns them into expiration
 * hours: 3 days give 72, and negative days give 0. The assignment manager from
 * createAssignmentManager reports that same licence for every asset, or only for the asset whose
 * instance id is asked for, and fails when no asset has that id.
 */
public class VcLicenseManager implements LicenseManager {

   private final JsonNode _vc;
   private final ManagedObjectReference _assignmentManager;

   public VcLicenseManager(JsonNode vc, ManagedObjectReference assignmentManager) {
      _vc = vc;
      _assignmentManager = assignmentManager;
   }

   @Override
   public String getLicensedEdition() {
      return _vc.path("licenseServiceUrl").asText(null);
   }

   private List<JsonNode> assets() {
      return StandInData.getAssetsOfNode(_vc.get("nodeId").asText());
   }

   private static KeyAnyValue property(String key, Object value) {
      KeyAnyValue property = new KeyAnyValue();
      property.setKey(key);
      property.setValue(value);
      return property;
   }

   /**
    * @return the evaluation licence, used by the VC's assets, expiring with the VC's own evaluation
    */
   private LicenseInfo evaluation() {
      LicenseInfo license = new LicenseInfo();
      license.licenseKey = SystemManagementStandIn.EVALUATION_SERIAL_KEY;
      license.editionKey = "eval";
      license.name = "Evaluation Mode";
      license.costUnit = "";
      for (JsonNode asset : assets()) {
         license.used += asset.get("usage").asInt();
      }
      license.properties = getEvaluation().properties;
      List<KeyValue> labels = new ArrayList<KeyValue>();
      _vc.path("licenseLabels").fields().forEachRemaining(label -> {
         KeyValue keyValue = new KeyValue();
         keyValue.key = label.getKey();
         keyValue.value = label.getValue().asText();
         labels.add(keyValue);
      });
      license.labels = labels.toArray(new KeyValue[0]);
      return license;
   }

   @Override
   public EvaluationInfo getEvaluation() {
      int daysLeft = 0;
      for (JsonNode asset : assets()) {
         if (asset.get("instanceId").asText().equals(_vc.get("guid").asText())) {
            daysLeft = asset.get("evaluationDaysLeft").asInt();
         }
      }
      return evaluation(daysLeft);
   }

   /**
    * @return an evaluation that ends after the days left, or has ended
    */
   private static EvaluationInfo evaluation(int daysLeft) {
      EvaluationInfo evaluation = new EvaluationInfo();
      evaluation.properties = new KeyAnyValue[] { property("expirationHours", Math.max(daysLeft, 0) * 24) };
      return evaluation;
   }

   @Override
   public void getLicenses(Future<LicenseInfo[]> result) {
      result.set(getLicenses());
   }

   @Override
   public LicenseInfo[] getLicenses() {
      return new LicenseInfo[] { evaluation() };
   }

   private static InvalidArgument refused(String what) {
      return new InvalidArgument(what + " is refused: the licence server holds only the evaluation licence");
   }

   @Override
   public void addLicense(String licenseKey, KeyValue[] labels, Future<LicenseInfo> result) {
      result.setException(refused("The licence key " + licenseKey));
   }

   @Override
   public void decodeLicense(String licenseKey, Future<LicenseInfo> result) {
      result.setException(refused("The licence key " + licenseKey));
   }

   @Override
   public void removeLicense(String licenseKey, Future<Void> result) {
      result.setException(refused("Removing the licence " + licenseKey));
   }

   @Override
   public void updateLabel(String licenseKey, String labelKey, String labelValue, Future<Void> result) {
      result.setException(refused("Changing the label " + labelKey));
   }

   @Override
   public void removeLabel(String licenseKey, String labelKey, Future<Void> result) {
      result.setException(refused("Removing the label " + labelKey));
   }

   @Override
   public LicenseInfo updateLicense(String licenseKey, KeyValue[] labels) {
      throw refused("The licence key " + licenseKey);
   }

   @Override
   public ManagedObjectReference getLicenseAssignmentManager() {
      return _assignmentManager;
   }

   /**
    * @return the VC's licence assignment manager: the evaluation licence for each asset of its node
    */
   public LicenseAssignmentManager createAssignmentManager() {
      return new LicenseAssignmentManager() {

         @Override
         public void queryAssignedLicenses(String entityId, Future<LicenseAssignment[]> result) {
            List<LicenseAssignment> assignments = new ArrayList<LicenseAssignment>();
            LicenseInfo license = evaluation();
            JsonNode inventory = StandInData.get().get("licenseService");
            for (JsonNode asset : assets()) {
               if (entityId == null || entityId.equals(asset.get("instanceId").asText())) {
                  LicenseAssignment assignment = new LicenseAssignment();
                  assignment.entityId = asset.get("instanceId").asText();
                  assignment.entityDisplayName = asset.get("name").asText();
                  assignment.scope = _vc.get("guid").asText();
                  assignment.assignedLicense = license;
                  String family = SystemManagementStandIn.findProduct(inventory, asset.get("productId").asText())
                        .get("family").asText();
                  assignment.properties = new KeyAnyValue[] { property("ProductName", family),
                        property("ProductVersion", asset.get("version").asText()),
                        property("entityCost", asset.get("usage").asInt()),
                        property("Evaluation", evaluation(asset.get("evaluationDaysLeft").asInt())) };
                  assignments.add(assignment);
               }
            }
            if (entityId != null && assignments.isEmpty()) {
               result.setException(new SystemError("The entity " + entityId + " is not registered"));
               return;
            }
            result.set(assignments.toArray(new LicenseAssignment[0]));
         }

         @Override
         public void updateAssignedLicense(String entityId, String licenseKey, String entityDisplayName,
               Future<LicenseInfo> result) {
            result.setException(refused("Assigning the licence " + licenseKey));
         }

         @Override
         public void removeAssignedLicense(String entityId, Future<Void> result) {
            result.setException(refused("Removing the licence of " + entityId));
         }

         @Override
         public void unregisterEntity(String entityId, Future<Void> result) {
            result.setException(refused("Unregistering " + entityId));
         }
      };
   }
}
