/*
 * Serves license key properties to a data query layer, where each @type("LicenseKey") getter maps
 * a URI to a cached LicenseKey and returns one field or a flag derived from it. The overridden
 * refreshData hook fills that cache from the license editor for the current _scope. The other
 * overrides list LicenseKey URIs from the cache, from a product URI or from an entity's license
 * assignment, and check that requested URIs exist. Every getter reads the shared map, so
 * refreshData must have run successfully before any of them is called.
 */
package com.vmware.license.client.management.adapter;

import com.vmware.license.client.management.ds.Assignment;
import com.vmware.license.client.management.ds.LicenseKey;
import com.vmware.license.client.management.editor.EntityType;
import com.vmware.license.client.management.editor.LicenseEditor;
import com.vmware.license.client.management.editor.LicenseRetrievalException;
import com.vmware.license.client.util.LicensePropertyUtil;
import com.vmware.license.client.util.ManagementUtil;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.core.model.NumberDataObject;
import com.vmware.vise.data.query.type;
import com.vmware.vise.data.uri.DefaultUriSchemeUtil;
import com.vmware.vise.util.StringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("javadoc")
public class LicenseKeyPropertyProvider extends BaseLicensePropertyProvider {
   /**
    * Only a related-URI request whose field name equals this value is answered in
    * getRelatedUriObjects; other field names yield an empty array.
    */
   private final static String LICENCE_KEY_PROPERTY = "licenseKey";
   
   /**
    * Keyed by the raw license key string from getLicenseKey(), which is also the value part of
    * each LicenseKey URI. It stays null before the first refresh and after a failed one.
    */
   private Map<String, LicenseKey> _licenseKeyByUriValue = null;
   private LicenseEditor _licenseEditor;
   
   /**
    * Used only to record retrieval failures at error level before they are rethrown.
    */
   private Log _logger = LogFactory.getLog(LicenseKeyPropertyProvider.class);

   public LicenseKeyPropertyProvider(LicenseEditor licenseEditor) {
      _licenseEditor = licenseEditor;
   }
   
   @type("LicenseKey")
   public String getLicenseKey(URI uri) {
      return retrieveLicenseKey(uri).getLicenseKey();
   }
   
   @type("LicenseKey")
   public String getProductKey(URI uri) {
      return retrieveLicenseKey(uri).getProductKey();
   }
   
   @type("LicenseKey")
   public String getName(URI uri) {
      return retrieveLicenseKey(uri).getFormattedLicenseKey();
   }
   
   @type("LicenseKey")
   public String getProductName(URI uri) {
      return retrieveLicenseKey(uri).getName();
   }
   
   @type("LicenseKey")
   public String getFormattedProductName(URI uri) {
      return retrieveLicenseKey(uri).getFormattedProductName();
   }
   
   @type("LicenseKey")
   public String getCostUnit(URI uri) {
      return retrieveLicenseKey(uri).getCostUnit();
   }
   
   @type("LicenseKey")
   public int getTotal(URI uri) {
      return retrieveLicenseKey(uri).getTotal();
   }
   
   @type("LicenseKey")
   public Integer getUsed(URI uri) {
      return retrieveLicenseKey(uri).getUsed();
   }
   
   @type("LicenseKey")
   public KeyAnyValue[] getProperties(URI uri) {
      return retrieveLicenseKey(uri).getProperties();
   }
   
   @type("LicenseKey")
   public KeyValue[] getLabels(URI uri) {
      return retrieveLicenseKey(uri).getLabels();
   }
   
   @type("LicenseKey")
   public boolean getIsUnlimitedCapacity(URI uri) {
      return retrieveLicenseKey(uri).isUnlimitedCapacity();
   }
   
   /**
    * An evaluation key counts as usable for vCenter here, but a suite license does not, unlike the
    * host and solution checks below.
    */
   @type("LicenseKey")
   public boolean getIsForVirtualCenter(URI uri) {
      LicenseKey licenseKey = retrieveLicenseKey(uri);
      return EntityType.VIRTUAL_CENTER.equals(licenseKey.getEntityType()) || licenseKey.isEvaluation();
   }
   
   @type("LicenseKey")
   public boolean getIsForHost(URI uri) {
      LicenseKey licenseKey = retrieveLicenseKey(uri);
      // A key qualifies for hosts by its own entity type, or because it is an evaluation or a
      // suite license.
      return EntityType.HOST.equals(licenseKey.getEntityType()) || licenseKey.isEvaluation() || licenseKey.isSuiteLicense();
   }
   
   @type("LicenseKey")
   public boolean getIsForSolution(URI uri) {
      LicenseKey licenseKey = retrieveLicenseKey(uri);
      return EntityType.SOLUTION.equals(licenseKey.getEntityType()) || licenseKey.isEvaluation() || licenseKey.isSuiteLicense();
   }
   
   @type("LicenseKey")
   public boolean getIsForCluster(URI uri) {
      LicenseKey licenseKey = retrieveLicenseKey(uri);
      // Clusters accept their own entity type or an evaluation key; suite licenses are not
      // included, matching the vCenter rule.
      return EntityType.CLUSTER.equals(licenseKey.getEntityType()) || licenseKey.isEvaluation();
   }
   
   @type("LicenseKey")
   public boolean getIsEvaluation(URI uri) {
      return retrieveLicenseKey(uri).isEvaluation();
   }
   
   @type("LicenseKey")
   public NumberDataObject getExpirationTime(URI uri) {
      // The raw expiration time is wrapped in a NumberDataObject so the data layer gets an object
      // rather than a bare number.
      return ManagementUtil.createNumberDataObject(retrieveLicenseKey(uri).getExpirationTime());
   }
   
   @type("LicenseKey")
   public String getFormattedExpirationDate(URI uri) {
      return LicensePropertyUtil.getFormattedExpirationDate(retrieveLicenseKey(uri).getExpirationTime());
   }
   
   @type("LicenseKey")
   public boolean getIsLicenseAssigned(URI uri) {
      return retrieveLicenseKey(uri).isAssigned();
   }
   
   @type("LicenseKey")
   public boolean getIsRemovable(URI uri) {
      return retrieveLicenseKey(uri).isRemovable();
   }
   
   @type("LicenseKey")
   public NumberDataObject getVsanPerHostSsdEntitlementInGb(URI uri) {
      return ManagementUtil.createNumberDataObject(retrieveLicenseKey(uri).getVsanPerHostSsdEntitlementInGb());
   }
   
   @type("LicenseKey")
   public String getFormattedTotal(URI uri) {
      return retrieveLicenseKey(uri).getFormattedTotal();
   }
   
   @type("LicenseKey")
   public String getFormattedUsed(URI uri) {
      return retrieveLicenseKey(uri).getFormattedUsed();
   }
   
   @type("LicenseKey")
   public String getFormattedAssignmentState(URI uri) {
      return retrieveLicenseKey(uri).getFormattedAssignmentState();
   }
   
   @type("LicenseKey")
   public String getFormattedLabel(URI uri) {
      return retrieveLicenseKey(uri).getFormattedLabel();
   }

   @Override
   protected void refreshData() 
         throws LicenseProviderInitializationException {
      // Dropping the old map before reloading means a failed reload leaves the cache null rather
      // than stale. The URI methods then return empty arrays, while the getters would fail.
      if (_licenseKeyByUriValue != null) {
         _licenseKeyByUriValue.clear();
         _licenseKeyByUriValue = null;
      }
      
      try {
         // _forceRefresh is passed through so the editor decides whether to reuse or refetch its
         // own data for this scope.
         _licenseKeyByUriValue = buildLicenseKeyMap(_licenseEditor.getLicenseKeys(_scope, _forceRefresh));
      } catch (LicenseRetrievalException e) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Error initializing LicenseKeyPropertyProvider", e);
         }
         // The retrieval error is wrapped so callers of the base class only deal with the
         // provider's initialization exception.
         throw new LicenseProviderInitializationException(e);
      }
   }

   @Override
   protected URI[] getAllUriObjects() {
      if (_licenseKeyByUriValue == null || _licenseKeyByUriValue.isEmpty()) {
         return new URI[0];
      }
      List<URI> uris = new ArrayList<URI>();
      // One URI per cached key, all stamped with the provider's current _scope rather than any
      // per-key scope.
      for (String licenseKey : _licenseKeyByUriValue.keySet()) {
         uris.add(buildLicenseKeyUri(licenseKey, _scope));
      }
      return uris.toArray(new URI[uris.size()]);
   }

   @Override
   protected URI[] getRelatedUriObjects(Object object, String fieldName) 
      throws LicenseCollectUriException {
      // Any missing input or an empty cache gives an empty array rather than an exception.
      if (object == null || StringUtil.isNullOrEmpty(fieldName) || 
          _licenseKeyByUriValue == null || _licenseKeyByUriValue.isEmpty()) {
         return new URI[0];
      }
      
      List<URI> uris = new ArrayList<URI>();
      if (URI.class.isInstance(object)) {
         URI sourceUri = (URI)object;
         String sourceType = DefaultUriSchemeUtil.getType(sourceUri);
         String sourceKey = ManagementUtil.getLicenseUriValue(sourceUri);
         String sourceScope = ManagementUtil.getLicenseUriScope(sourceUri);
         // Reverse lookup from a product: every cached key whose product key equals the product
         // URI's value is returned. The new URIs carry the source URI's scope, not _scope. For
         // example, a product URI with two matching keys yields two LicenseKey URIs.
         if ("LicenseProduct".equals(sourceType) && 
               LICENCE_KEY_PROPERTY.equals(fieldName)) {
            for (LicenseKey licenseKey : _licenseKeyByUriValue.values()) {
               if (licenseKey.getProductKey().equals(sourceKey)) {
                  uris.add(buildLicenseKeyUri(licenseKey.getLicenseKey(), sourceScope));
               }
            }
         }
      } else if (ManagedObjectReference.class.isInstance(object)) {
         ManagedObjectReference moRef = (ManagedObjectReference)object;
         // For a host, solution or folder reference, the key is taken from the entity's license
         // assignment and not from the cache.
         if (("HostSystem".equals(moRef.getType()) || 
               "LicenseSolution".equals(moRef.getType()) ||
               "Folder".equals(moRef.getType())) && 
               LICENCE_KEY_PROPERTY.equals(fieldName)) {
            try {
               Assignment[] assignments = _licenseEditor.getLicenseAssignments(
                     moRef.getValue(), 
                     moRef.getServerGuid(), 
                     false);
               // Only the first assignment is used. A null or empty result, or a null first
               // element, adds nothing.
               if (assignments != null && assignments.length > 0 && assignments[0] != null) {
                  // The URI is scoped by the reference's server GUID, so keys from different
                  // servers stay distinct.
                  uris.add(buildLicenseKeyUri(assignments[0].getLicenseKey().getLicenseKey(), 
                              moRef.getServerGuid()));
               }
            } catch (LicenseRetrievalException e) {
               if (_logger.isErrorEnabled()) {
                  _logger.error("Error collecting URIs for LicenseKeyPropertyProvider", e);
               }
               // Unlike the empty-input cases, a retrieval failure here is not swallowed; it is
               // logged and rethrown as a collect-URI exception.
               throw new LicenseCollectUriException(e);
            }
            
         }
      }
      
      return uris.toArray(new URI[uris.size()]);
   }

   @Override
   protected String getProvidedType() {
      return "LicenseKey";
   }

   @Override
   protected void validateObjectsExistence(URI[] uriObjects) {
      // With no cache, null is handed to the helper rather than an empty set.
      Set<String> validLicenseKeys = (_licenseKeyByUriValue == null ? null : _licenseKeyByUriValue.keySet());
      boolean exist = ManagementUtil.doesSetContainLicenseUriValuesForUris(validLicenseKeys, uriObjects);
      if (!exist) {
         // Called when the helper finds the URI values are not all present in the key set.
         ManagementUtil.reportNotExistingObject();
      }
   }

   private LicenseKey retrieveLicenseKey(URI uriObject) {
      String licenseKey = ManagementUtil.getLicenseUriValue(uriObject);
      // HashMap.get on the field throws NullPointerException if no refresh has filled the map.
      LicenseKey result = _licenseKeyByUriValue.get(licenseKey);
      // The assert runs only with assertions enabled. Otherwise an unknown key returns null, and
      // the getter's next call on it throws NullPointerException.
      assert (result != null) : "license key not found for uri: " + uriObject;
      return result;
   }
   
   private static URI buildLicenseKeyUri(String licenseKey, String scope) {
      return ManagementUtil.buildLicenseUri("LicenseKey", licenseKey, scope);
   }
   
   /**
    * A key string that appears more than once keeps the last LicenseKey in array order, since put
    * overwrites earlier entries.
    */
   private static HashMap<String, LicenseKey> buildLicenseKeyMap(LicenseKey[] licenseKeys) {
      HashMap<String, LicenseKey> result = new HashMap<String, LicenseKey>();
      for (LicenseKey licenseKey : licenseKeys) {
         result.put(licenseKey.getLicenseKey(), licenseKey);
      }
      return result;
   }
}
