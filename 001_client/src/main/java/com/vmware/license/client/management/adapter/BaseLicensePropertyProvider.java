package com.vmware.license.client.management.adapter;

import com.vmware.license.client.util.ManagementUtil;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.DataServiceExtensionRegistry;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.PropertyProviderBean;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.Response;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.impl.Utils;

import java.net.URI;
import java.util.Arrays;

/**
 * Base of the providers of licence objects. As a data provider of its type it finds the objects a
 * query asks for: those its URIs name, those related to another object, or all of a VC's (the "scope"
 * property); it first loads the objects of that VC, which the subclass's property getters then
 * read. A list of all objects is loaded afresh, the others from the session's cache.
 */
public abstract class BaseLicensePropertyProvider implements DataProviderAdapter, PropertyProviderBean {

   /** The id of the VC whose objects are loaded. */
   protected String _scope;

   /** Whether the objects are loaded afresh rather than from the session's cache. */
   protected Boolean _forceRefresh;

   private DataServiceExtensionRegistry _registry;

   public void setDataServiceExtensionRegistry(DataServiceExtensionRegistry registry) {
      _registry = registry;
   }

   /**
    * Registers the provider as the data provider of its type.
    */
   public void init() {
      _registry.registerDataAdapter(this, new String[] { getProvidedType() });
   }

   @Override
   public synchronized Response getData(RequestSpec request) {
      Response response = new Response();
      response.resultSet = new ResultSet[request.querySpec.length];
      for (int i = 0; i < request.querySpec.length; i++) {
         response.resultSet[i] = getObjects(request.querySpec[i].resourceSpec.constraint,
               Utils.getEnumeratedObjects(request.querySpec[i]));
      }
      return response;
   }

   /**
    * @param named the objects the query names one by one (one URI, or an OR of them), or null
    */
   private ResultSet getObjects(Constraint constraint, Object[] named) {
      ResultSet resultSet = new ResultSet();
      resultSet.items = new ResultItem[0];
      try {
         URI[] uris;
         if (named != null) {
            uris = Arrays.copyOf(named, named.length, URI[].class);
            for (URI uri : uris) {
               load(ManagementUtil.getLicenseUriScope(uri), Boolean.FALSE);
               validateObjectsExistence(new URI[] { uri });
            }
         } else if (constraint instanceof RelationalConstraint) {
            RelationalConstraint relation = (RelationalConstraint) constraint;
            Object source = ((ObjectIdentityConstraint) relation.constraintOnRelatedObject).target;
            load(ManagementUtil.getEntityScope(source), Boolean.FALSE);
            uris = getRelatedUriObjects(source, relation.relation);
         } else {
            PropertyConstraint scope = (PropertyConstraint) constraint;
            if (!ManagementUtil.SCOPE_PROPERTY_NAME.equals(scope.propertyName)) {
               throw new IllegalArgumentException("Unsupported constraint on " + scope.propertyName);
            }
            load((String) scope.comparableValue, Boolean.TRUE);
            uris = getAllUriObjects();
         }
         resultSet.items = new ResultItem[uris.length];
         for (int i = 0; i < uris.length; i++) {
            resultSet.items[i] = new ResultItem();
            resultSet.items[i].resourceObject = uris[i];
         }
         resultSet.totalMatchedObjectCount = uris.length;
      } catch (Exception e) {
         resultSet.error = e;
      }
      return resultSet;
   }

   private void load(String scope, Boolean forceRefresh) throws LicenseProviderInitializationException {
      _scope = scope;
      _forceRefresh = forceRefresh;
      refreshData();
   }

   /**
    * Loads the objects of _scope.
    */
   protected abstract void refreshData() throws LicenseProviderInitializationException;

   /**
    * @return the URIs of all the loaded objects
    */
   protected abstract URI[] getAllUriObjects();

   /**
    * @return the URIs of the objects related to the object through the field
    */
   protected abstract URI[] getRelatedUriObjects(Object object, String fieldName)
         throws LicenseCollectUriException;

   /**
    * @return the type of the objects
    */
   protected abstract String getProvidedType();

   /**
    * Reports an object that is not loaded.
    */
   protected abstract void validateObjectsExistence(URI[] uriObjects);
}
