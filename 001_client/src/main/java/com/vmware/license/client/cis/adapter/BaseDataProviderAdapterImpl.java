package com.vmware.license.client.cis.adapter;

import com.vmware.license.client.cis.util.ExceptionUtil;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.Response;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.util.ResultUtil;
import com.vmware.vise.util.ValidationUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for data provider adapters that process each query of a request separately.
 */
public abstract class BaseDataProviderAdapterImpl implements DataProviderAdapter {

   private final Log _logger = LogFactory.getLog(BaseDataProviderAdapterImpl.class);

   /**
    * A method must be implemented by all implementation classes - returns result for the given
    * query spec.
    *
    * @param querySpec given query spec
    * @return result set that must be returned to the UI
    */
   protected abstract ResultSet getResultSet(QuerySpec querySpec);


   /** {@inheritDoc} */
   @Override
   public final Response getData(RequestSpec requestSpec) throws Exception {
      ValidationUtil.paramsNotNull(requestSpec);

      QuerySpec[] querySpecs = requestSpec.querySpec;
      ResultSet[] resultSets = new ResultSet[querySpecs.length];

      // Each result set is stored at the index of its query, so results come back in request
      // order. processQuery never throws, so one failing query does not abort the others.
      for (int i = 0; i < querySpecs.length; i++) {
         resultSets[i] = processQuery(querySpecs[i]);
      }

      Response response = new Response();
      response.resultSet = resultSets;
      return response;
   }

   /**
    * Processes single incoming query.
    *
    * @param querySpec query spec
    * @return result set that will be returned to the UI
    */
   private ResultSet processQuery(QuerySpec querySpec) {
      ResultSet resultSet = null;

      // Any Throwable is caught so that a failure becomes this query's error instead of failing
      // the whole response.
      try {
         resultSet = getResultSet(querySpec);
      } catch(Throwable exception) {
         if (_logger.isErrorEnabled()) {
            _logger.error("Unable to retrieve licensing data: ", exception);
         }

         // The fallback result is empty, so the caller sees the query's error with no partial
         // data.
         resultSet = ResultUtil.newEmptyResultSet();
         // Even if the result is empty set the exception and it will be set in the response object.
         resultSet.error = ExceptionUtil.createLocalizedException(exception);
      }

      // Set query name in our result so that it can be properly mapped in the response object
      resultSet.queryName = querySpec.name;

      return resultSet;
   }

}
