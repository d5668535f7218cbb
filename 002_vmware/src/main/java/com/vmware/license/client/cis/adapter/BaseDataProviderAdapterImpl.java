package com.vmware.license.client.cis.adapter;

import com.vmware.license.client.cis.util.ExceptionUtil;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.Response;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.util.ResultUtil;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides base implementation for DataProviderAdapter.
 * Yields data to vSphere UI framework for the licensing data UI.
 */
public abstract class BaseDataProviderAdapterImpl implements DataProviderAdapter {

   private final Log _logger = LogFactory.getLog(BaseDataProviderAdapterImpl.class);

   /** {@inheritDoc} */
   @Override
   public final Response getData(RequestSpec request) throws Exception {
      Validate.notNull(request);            
      QuerySpec[] querySpecs = request.querySpec;
      // One result set per query spec, kept at the same index, so callers can match results to
      // queries by position.
      ResultSet[] resultSets = new ResultSet[querySpecs.length];
      for (int i = 0; i < querySpecs.length; i++) {
         resultSets[i] = processQuery(querySpecs[i]);
      }
      Response response = new Response();
      response.resultSet = resultSets;
      return response;
   }
   
   /**
    * Retrieves the result set that reply given query specification.
    * The method is similar to {@link #getData(RequestSpec)}, but accepts
    * single query specification. 
    */
   protected abstract ResultSet getResultSet(QuerySpec querySpec);

   /**
    * Creates ResultSet that reply single query specification.
    * On failure an empty result set carrying the localized error is returned.
    */
   private ResultSet processQuery(QuerySpec querySpec) {
      // Each query is handled on its own. A failure in one spec gives an error-carrying empty
      // result set and does not abort the others.
      ResultSet resultSet = null;      
      try {
         resultSet = getResultSet(querySpec);
      } catch (Exception e) {
         _logger.error("Unable to retrieve licensing data: ", e);
         resultSet = ResultUtil.newEmptyResultSet();
         resultSet.error = ExceptionUtil.createLocalizedException(e);
         
      }

      // This is set after the try, so normal, empty and error results all carry the query name.
      resultSet.queryName = querySpec.name;
      return resultSet;
   }
}
