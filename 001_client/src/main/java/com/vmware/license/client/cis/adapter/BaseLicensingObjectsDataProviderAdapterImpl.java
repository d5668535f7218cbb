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
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract implementation of {@link BaseDataProviderAdapterImpl} for all data providers that provides
 * top level licensing objects.
 *
 * This base implementation mainly includes translation logic - i.e. taking a query spec and invoking
 * the hook methods that will translate the query spec and return appropriate licensing objects.
 *
 * The default implementations for each of the hook methods of this base class assume that the
 * corresponding APIs are NOT supported, so subclasses must override only the hook related to the
 * call/policy they support. For example, if subclass supports only the {@link #getAllObjects} hook
 * then it must override only this method without overriding the other hooks.
 *
 * This base class first checks to see if there are _enumerated_ references, and if there are
 * NO enumerated references it checks if there is a _constraint_. If neither value is available it
 * then returns ALL licensing objects.
 */
public abstract class BaseLicensingObjectsDataProviderAdapterImpl<T>
      extends BaseDataProviderAdapterImpl {

   /**
    * This shared zero-length array is returned when no property specs apply.
    */
   private static final PropertySpec[] NO_PROP_SPEC = new PropertySpec[0];

   /** {@inheritDoc} */
   @Override
   protected ResultSet getResultSet(QuerySpec querySpec) {

      // Hooks return null when they are not supported. Null and empty arrays both produce an empty
      // result below, not an error.
      T[] objects = getObjectsByQuerySpec(querySpec);

      if (ArrayUtil.isNullOrEmpty(objects)) {
         return ResultUtil.newEmptyResultSet();
      }

      ResultSet resultSet = getResultSet(querySpec, objects);
      // The count is taken before objects are grouped by URI. Two returned objects with the same
      // URI count as 2 but give only one row.
      resultSet.totalMatchedObjectCount = objects.length;

      return resultSet;
   }

   /**
    * Returns objects for the given URIs. Not supported by default.
    *
    * @see #getObjectsByRefs(Object[])
    */
   protected T[] getObjectsByUris(URI[] uris) {
      // Returning null means the call is unsupported, and the query gets an empty result.
      return null;
   }

   /**
    * Returns objects related to the given references. Not supported by default.
    *
    * @see #getObjectsByRelationalConstraint(RelationalConstraint)
    */
   protected T[] getRelatedObjects(Object[] refs, String relation) {
      return null;
   }

   /**
    * Returns objects matching the given property constraint. Not supported by default.
    */
   protected T[] getObjectsByPropertyConstraint(PropertyConstraint constraint) {
      return null;
   }

   /**
    * Returns objects matching the given composite constraint. Not supported by default.
    */
   protected T[] getObjectsByCompositeConstraint(CompositeConstraint constraint) {
      return null;
   }

   /**
    * Returns all objects. Not supported by default.
    */
   protected T[] getAllObjects() {
      return null;
   }

   /**
    * Returns objects related to the enumerated objects of the given relational constraint.
    *
    * @see #getRelatedObjects(Object[], String)
    */
   protected T[] getObjectsByRelationalConstraint(RelationalConstraint constraint) {
      String relation = constraint.relation;
      // The default getRelatedObjects returns null, so relational queries give an empty result
      // unless that hook is overridden.
      return getRelatedObjects(Utils.getEnumeratedObjects(constraint), relation);
   }

   /**
    * Method used for obtaining {@link BasePropertyProviderBean} instance
    * for this adapter.
    * @return Property provider bean
    */
   protected abstract BasePropertyProviderBean<T> getPropertyProvider();

   /**
    * Returns provided type for this adapter.
    *
    * @return provided type
    */
   protected abstract String getProvidedType();

   /**
    * Returns URI for given object - the URI MUST be of the same type for which the adapter was
    * registered.
    *
    * @param object given object
    * @return valid URI (must NOT be null!)
    */
   protected abstract URI getUri(T object);

   /**
    * Returns result set for the given query spec and retrieved from the given object(s). This
    * method retrieves property values for the given set of object(s).
    *
    * @param querySpec given query spec
    * @param objects retrieved objects from which to retrieve result
    * @return non-null result set for those objects
    */
   protected final ResultSet getResultSet(QuerySpec querySpec, T[] objects) {
      Map<URI, T> objectsMap = groupObjectsByUri(objects);

      PropertyRequestSpec requestSpec = new PropertyRequestSpec();
      // Only the map keys are requested, so there is one request object per distinct URI. The
      // LinkedHashMap keeps the order in which the hook returned them.
      requestSpec.objects = objectsMap.keySet().toArray();
      // We need to exclude property specs for other types, before sending it to
      // property provider
      requestSpec.properties = filterPropertySpecsByType(querySpec.resourceSpec.propertySpecs,
            getProvidedType());

      BasePropertyProviderBean<T> propertyProvider = getPropertyProvider();
      // The request carries only URIs, which are the keys of this map. The provider is handed the
      // map so it can turn them back into objects.
      propertyProvider.setUriToObjectMap(objectsMap);
      ServicePropertyProviderAdapter adapter = new ServicePropertyProviderAdapter(propertyProvider);
      ResultSet result = adapter.getProperties(requestSpec);

      // Return an empty result set instead of null.
      if (result == null) {
         result = ResultUtil.newEmptyResultSet();
      }

      return result;
   }

   /**
    * Returns objects for the given query spec. This method just implements the translation logic
    * and all actual retrieval is done via overridable hooks. This method basically
    * reads the constraint from query spec and invokes the appropriate method based on the type
    * of the constraint. If there is no actual constraint returns all objects.
    *
    * @param querySpec used for filtering criteria
    * @return array of licensing objects
    */
   private T[] getObjectsByQuerySpec(QuerySpec querySpec) {
      T[] objects = null;

      // 1. Process any enumerated resources (there is no constraint)
      Object[] refs = Utils.getEnumeratedObjects(querySpec);
      // Enumerated refs take priority, and the constraint is looked at only when there are none.
      if (!ArrayUtil.isNullOrEmpty(refs)) {
         // If no ref is a URI of the provided type, an empty array is passed on. Such refs never
         // fall back to all objects.
         objects = getObjectsByRefs(refs);
      } else {
         // 2. Process the constraint
         Constraint constraint = querySpec.resourceSpec.constraint;

         // 3. Constraint based request
         if (constraint instanceof PropertyConstraint) {
            // A null constraint, or one of any other class, falls through to getAllObjects. The
            // query then returns every object rather than none.
            objects = getObjectsByPropertyConstraint((PropertyConstraint) constraint);
         } else if (constraint instanceof RelationalConstraint) {
            objects = getObjectsByRelationalConstraint((RelationalConstraint) constraint);
         } else if (constraint instanceof CompositeConstraint) {
            objects = getObjectsByCompositeConstraint((CompositeConstraint) constraint);
         } else {
            // 4. If there is no constraint or not supported one - return all objects
            objects = getAllObjects();
         }
      }

      return objects;
   }

   /**
    * Method first filters the array of objects to contain only URI's that belong to this adapter's
    * type and after that it invokes the other method.
    *
    * @param refs array of resource references returned by the {@link Utils#getEnumeratedObjects(QuerySpec)}
    * @return array of retrieved objects
    * @see #getObjectsByUris(URI[])
    */
   private T[] getObjectsByRefs(Object[] refs) {
      URI[] uris = filterLicensingObjectsUris(refs);
      return getObjectsByUris(uris);
   }

   private URI[] filterLicensingObjectsUris(Object[] refs) {
      List<URI> uriList = new ArrayList<URI>();

      for (Object ref : refs) {
         // Non-URI refs, null refs and URIs of other types are dropped without notice.
         if (ref instanceof URI && UriUtil.isUriOfType((URI) ref, getProvidedType())) {
            uriList.add((URI) ref);
         }
      }

      return uriList.toArray(new URI[uriList.size()]);
   }

   private Map<URI, T> groupObjectsByUri(T[] objects) {
      Map<URI, T> map = new LinkedHashMap<URI, T>();

      // Guard against a null or empty array
      if (ArrayUtil.isNullOrEmpty(objects)) {
         return map;
      }

      for (T object : objects) {
         // A later object with an equal URI replaces the earlier value but keeps the earlier
         // position.
         map.put(getUri(object), object);
      }

      return map;
   }

   private PropertySpec[] filterPropertySpecsByType(PropertySpec[] propertySpecs,
         String providedType) {
      // providedType should be always defined in adapter, if it's null we should not
      // return any PropertySpecs that this adapter would provide values,
      // since it does not declares what it provides
      if (providedType == null) {
         return NO_PROP_SPEC;
      }
      List<PropertySpec> result = new ArrayList<PropertySpec>();
      // A spec with a null type matches any type. With provided type "LicensingGlobalData", specs
      // typed "X", null and "LicensingGlobalData" keep the last two.
      for (PropertySpec propertySpec : propertySpecs) {
         // Select PropertySpec either if it's for the current type, or if it's for
         // any type (PropertySpec.type is null).
         if (propertySpec.type == null || providedType.equals(propertySpec.type)) {
            result.add(propertySpec);
         }
      }
      return result.toArray(new PropertySpec[result.size()]);
   }

}
