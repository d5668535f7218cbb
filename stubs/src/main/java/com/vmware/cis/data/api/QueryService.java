/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.cis.data.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's data service: select properties from a type where conditions hold, answered by the
 * providers of that type (those of the plug-in among them).
 */
public class QueryService {

   /**
    * What answers the queries.
    */
   public interface Backend {
      ResultSet fetch(List<String> properties, List<String> types, Filter filter);
   }

   private final Backend _backend;

   public QueryService(Backend backend) {
      _backend = backend;
   }

   public Query select(String... properties) {
      return new Query(Arrays.asList(properties));
   }

   /**
    * A query being put together.
    */
   public class Query {
      private final List<String> _properties;
      private List<String> _types = new ArrayList<String>();
      private Filter _filter;

      private Query(List<String> properties) {
         _properties = properties;
      }

      public Query from(String... types) {
         _types = Arrays.asList(types);
         return this;
      }

      public Query where(Filter filter) {
         _filter = filter;
         return this;
      }

      public Query where(String property, PropertyPredicate.ComparisonOperator operator, Object value) {
         return where(new Filter(Arrays.asList(new PropertyPredicate(property, operator, value)),
               LogicalOperator.AND));
      }

      /**
       * Names the operation for the host's logs.
       */
      public Query opId(String opId) {
         return this;
      }

      public ResultSet fetch() {
         return _backend.fetch(_properties, _types, _filter);
      }
   }
}
