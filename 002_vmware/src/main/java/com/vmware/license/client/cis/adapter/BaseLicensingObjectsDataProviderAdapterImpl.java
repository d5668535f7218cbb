package com.vmware.license.client.cis.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.PropertyRequestSpec;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.impl.ServicePropertyProviderAdapter;
import com.vmware.vise.data.query.impl.Utils;
import com.vmware.vise.data.query.util.ResultUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Uses property provider beans to provide data to the vSphere UI framework.
 * 
 * @param <T>
 *           type of the objects about which data are provided
 */
public abstract class BaseLicensingObjectsDataProviderAdapterImpl<T> extends
        BaseDataProviderAdapterImpl {

   /** {@inheritDoc} */
   @Override
   protected ResultSet getResultSet(QuerySpec querySpec) {
      // Null and empty arrays are treated alike: the property provider is not called and an empty
      // result set is returned.
      T[] objects = getObjectsByQuerySpec(querySpec);
      if (ArrayUtils.isEmpty(objects)) {
         return ResultUtil.newEmptyResultSet();
      }
      ResultSet result = getResultSet(querySpec, objects);
      // Counts the input objects, not the distinct URIs. For example, three objects where two
      // share a URI give 3 here, while only two objects are requested for properties.
      result.totalMatchedObjectCount = objects.length;
      return result;
   }

   /**
    * Returns bean that provides properties of the objects handled by this
    * data provider. The bean returns an object of type T by given URI.
    * 
    * @return the bean that provides data about objects
    */
   protected abstract BasePropertyProviderBean<T> getPropertyProvider();
   
   /**
    * Returns the type of the objects that this data provider supports.
    * Only property specifications of this type (or without a type) are
    * passed to the bean returned by {@link #getPropertyProvider()}.
    */
   protected abstract String getProvidedType();

   /**
    * Returns URI of the given object.
    * 
    * @param object
    *           the object

    */
   protected abstract URI getUri(T object);
   
   /**
    * Retrieves objects by their URIs.
    * Used in case a ResultSet is requested for which objects identifiers are
    * available. 
    * <p>
    * Default implementation returns null. Override in subclasses to
    * enable the functionality.
    * 
    * @param objectUris
    *           the objects URIs
    */
   protected T[] getObjectsByUris(URI[] objectUris) {
      // A null return from any of these lookup hooks ends in an empty result set in
      // getResultSet(QuerySpec).
      return null;
   }

   /**
    * Retrieves objects related to the given objects.
    * Used in case a ResultSet is requested for objects related to objects to
    * which reference is found in QuerySpec constraint.
    * <p>
    * Default implementation returns null. Override in subclasses to
    * enable the functionality.
    * 
    * @param objectsRefs
    *           the referenced objects URIs
    * @param relation
    *           relation between the referenced objects and the requested 
    */
   protected T[] getRelatedObjects(Object[] objectsRefs, String relation) {
      return null;
   }

   /**
    * To be implemented by subclasses. Retrieves objects related to the given
    * QuerySpec property constraint.
    * <p>
    * Default implementation returns null. Override in subclasses to
    * enable the functionality.
    * 
    * @param pc
    *           query property constraint
    */
   protected T[] getObjectsByPropertyConstraint(PropertyConstraint pc) {
      return null;
   }

   /**
    * To be implemented by subclasses. Retrieves objects that satisfy the
    * conditions of the given composite constraint.
    * <p>
    * Default implementation returns null. Override in subclasses to
    * enable the functionality.
    * 
    * @param cc
    *           query composite constraint
    */
   protected T[] getObjectsByCompositeConstraint(CompositeConstraint cc) {
      return null;
   }

   /**
    * To be implemented by subclasses. Retrieves all referenceable objects
    * of the particular type.
    * <p>
    * Default implementation returns null. Override in subclasses to
    * enable the functionality.
    */
   protected T[] getAllObjects() {
      return null;
   }
   
   /**
    * Retrieves objects related to the objects referenced by the given
    * relational constraint, delegating to
    * {@link #getRelatedObjects(Object[], String)}.
    * 
    * @param rc
    *           query relational constraint
    */
   protected T[] getObjectsByRelationalConstraint(RelationalConstraint rc) {
      String relation = rc.relation;
      Object[] queriedObjectsRefs = Utils.getEnumeratedObjects(rc);
      return getRelatedObjects(queriedObjectsRefs, relation);
   }
   
   /**
    * Retrieves the objects' properties into result set.
    * 
    * @param querySpec
    *           the original query spec
    * @param objects
    *           retrieved objects
    * @return
    *           result set that includes property specified with the original
    *           query spec
    */
   protected final ResultSet getResultSet(QuerySpec querySpec, T[] objects) {
      // The input order is kept. For a repeated URI the later object replaces the earlier one.
      Map<URI, T> uriToObject = groupObjectsByUri(objects);
      PropertyRequestSpec propertyRequest = new PropertyRequestSpec(); 
      propertyRequest.objects = uriToObject.keySet().toArray();
      propertyRequest.properties = filterPropertySpecsByType(
            querySpec.resourceSpec.propertySpecs, getProvidedType());

      // The map is set on the bean before the adapter calls it. The objects requested are exactly
      // the map's keys.
      BasePropertyProviderBean<T> propertyProvider = getPropertyProvider();
      propertyProvider.setUriToObjectMap(uriToObject);
      ServicePropertyProviderAdapter propertyProviderAdapter = 
            new ServicePropertyProviderAdapter(propertyProvider);
      ResultSet result = propertyProviderAdapter.getProperties(propertyRequest);
      // A null result from the adapter becomes an empty result set, so the caller can always set
      // fields on it.
      if (result == null) {
         result = ResultUtil.newEmptyResultSet();
      }
      return result;
   }

   /**
    * Retrieves objects by the given query specification.
    * Retrieval is based on the object, referenced by query specification, 
    * the object referenced by property constraint, or retrieves all objects.
    * 
    * @param querySpec
    *           initial query specification
    */
   private T[] getObjectsByQuerySpec(QuerySpec querySpec) {
      T[] objects = null;
      Object[] queriedObjectsRefs = Utils.getEnumeratedObjects(querySpec);
      // Enumerated references take precedence. When any are present the constraint is not
      // consulted, even if none of the references matches the provided type.
      if (!ArrayUtils.isEmpty(queriedObjectsRefs)) {
         objects = getObjectsByRefs(queriedObjectsRefs);
         return objects;
      }

      Constraint constraint = querySpec.resourceSpec.constraint;
      if (constraint instanceof PropertyConstraint) {
         PropertyConstraint pc = (PropertyConstraint) constraint; 
         objects = getObjectsByPropertyConstraint(pc);
      } else if (constraint instanceof RelationalConstraint) {
         RelationalConstraint rc = (RelationalConstraint) constraint;
         objects = getObjectsByRelationalConstraint(rc);
      } else if (constraint instanceof CompositeConstraint) {
         CompositeConstraint cc = (CompositeConstraint) constraint;
         objects = getObjectsByCompositeConstraint(cc);
      }
      else {
         // No constraint, or a constraint of any other kind, falls back to all objects.
         objects = getAllObjects();
      }
      
      return objects;
   }

   /**
    * Retrieve objects by their references (URIs).
    * Only references to objects of type T are handled.
    */
   private T[] getObjectsByRefs(Object[] objectsRefs) {
      URI[] licensingObjectsUris = filterLicensingObjectsUris(objectsRefs);
      return getObjectsByUris(licensingObjectsUris);
   }

   /**
    * Discards references, that do not represent URI to an object of type T. 
    */
   private URI[] filterLicensingObjectsUris(Object[] objectsRefs) {
      List<URI> result = new ArrayList<URI>();
      for (Object objectRef : objectsRefs) {
         // Non-URI references and URIs of other types are dropped. The result may be empty but is
         // never null.
         if (objectRef instanceof URI &&
               UriUtil.isUriOfType((URI) objectRef, getProvidedType())) {
            result.add((URI) objectRef);
         }
      }

      return result.toArray(new URI[result.size()]);
   }

   /**
    * Arranges the given objects in map (URI -> object).
    * 
    * @param objects
    *           objects to be grouped
    * @return map, which contains previously grouped objects 
    */
   private Map<URI, T> groupObjectsByUri(T[] objects) {
      // LinkedHashMap keeps the objects' input order in the property request.
      Map<URI, T> result = new LinkedHashMap<URI, T>();
              
      if (ArrayUtils.isEmpty(objects)) {
         return result;
      }
      
      for (T object : objects) {
         URI objectUri = getUri(object);
         result.put(objectUri, object);
      }
      return result;
   }

   /**
    * Arrays of property specifications is filtered so that only required by 
    * the particular provider are left. The criteria for recognizing a
    * property specification as necessary is to have same type.
    */
   private PropertySpec[] filterPropertySpecsByType(PropertySpec[] propertySpecs,
         String type) {
      // With no provided type nothing is requested, so results carry no properties.
      if (type == null) {
         return new PropertySpec[0];
      }

      List<PropertySpec> result = new ArrayList<PropertySpec>();
      for (PropertySpec propertySpec : propertySpecs) {
         // Specs without a type apply to every provider and are always kept.
         if (propertySpec.type == null || type.equals(propertySpec.type)) {
            result.add(propertySpec);
         }
      }

      return result.toArray(new PropertySpec[result.size()]);
   }
}
