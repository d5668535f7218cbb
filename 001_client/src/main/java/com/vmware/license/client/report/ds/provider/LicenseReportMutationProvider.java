/*
 * Adds, updates and removes license report thresholds through a VC's License Service. Each public
 * method wraps one LicenseThresholdManager call in an AsyncServiceCallWrapper and passes it to
 * update. update finds the License Service for the spec's ID, starts the call with a
 * BlockingFuture and waits for it. It turns every outcome into an OperationResult whose entity is
 * the given URI and whose result is a ThresholdMutationResultStatus. Each call sends exactly one
 * threshold.
 */
package com.vmware.license.client.report.ds.provider;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.ds.LicenseServiceStatus;
import com.vmware.license.client.report.ds.ThresholdMutationResultStatus;
import com.vmware.license.client.report.ds.ThresholdSpec;
import com.vmware.license.client.report.ls.LicenseServiceProvider;
import com.vmware.license.client.vc.LinkedVcGroupNotAuthenticatedException;
import com.vmware.vim.binding.impl.license.threshold.ThresholdImpl;
import com.vmware.vim.binding.license.fault.LicenseThresholdFault;
import com.vmware.vim.binding.license.fault.NotAuthenticated;
import com.vmware.vim.binding.license.fault.NotAuthorized;
import com.vmware.vim.binding.license.threshold.Threshold;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;
import com.vmware.vise.core.model.OperationResult;
import com.vmware.vise.data.mutation.MutationProvider;
import com.vmware.vise.data.uri.DefaultUriSchemeUtil;

import java.net.URI;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LicenseReportMutationProvider implements MutationProvider {

   /**
    * add passes this value as both the type and the ID to DefaultUriSchemeUtil.createUri.
    */
   private static final String LICENSE_REPORT_TYPE =
      "LicenseReport";

   /**
    * Resolves a VC ID to its License Service and that service's status; it is set once, in the
    * constructor.
    */
   private LicenseServiceProvider _licenseServiceProvider;

   /**
    * Lets update run a different manager call while reusing the same lookup, wait and error
    * mapping. An implementation must start a call that completes the given future; otherwise
    * update waits until its timeout.
    */
   private interface AsyncServiceCallWrapper<S> {
      void makeAsyncServiceCall(LicenseService licenseService, ThresholdSpec thresholdSpec,
            Future<S> future);
   }

   public LicenseReportMutationProvider(LicenseServiceProvider licenseServiceProvider) {
      _licenseServiceProvider = licenseServiceProvider;
   }

   public OperationResult add(final ThresholdSpec thresholdSpec) {
      AsyncServiceCallWrapper<Void> asyncCallWrapper = new AsyncServiceCallWrapper<Void>() {
         @Override
         public void makeAsyncServiceCall(LicenseService licenseService,
               ThresholdSpec thresholdSpec, Future<Void> future) {
            // The anonymous class receives the spec again from update, which passes it the same
            // object as the outer argument.
            Threshold[] thresholds =
                  new Threshold[] {toVmodlThreshold(thresholdSpec.getThreshold())};
            licenseService.getLicenseThresholdManager().addThresholds(thresholds, future);
         }
      };
      // add takes no URI, so it builds one here, and this URI becomes the entity of the returned
      // result.
      URI licenseReportUri =
            DefaultUriSchemeUtil.createUri(LICENSE_REPORT_TYPE, LICENSE_REPORT_TYPE);
      OperationResult result = update(licenseReportUri, thresholdSpec, asyncCallWrapper);
      return result;
   }

   public OperationResult apply(URI licenseReportUri, final ThresholdSpec thresholdSpec) {
      AsyncServiceCallWrapper<Void> asyncCallWrapper = new AsyncServiceCallWrapper<Void>() {
         @Override
         public void makeAsyncServiceCall(LicenseService licenseService,
               ThresholdSpec thresholdSpec, Future<Void> future) {
            Threshold[] thresholds =
                  new Threshold[] {toVmodlThreshold(thresholdSpec.getThreshold())};
            licenseService.getLicenseThresholdManager().updateThresholds(thresholds, future);
         }
      };
      OperationResult result = update(licenseReportUri, thresholdSpec, asyncCallWrapper);
      return result;
   }

   public OperationResult remove(URI licenseReportUri, final ThresholdSpec thresholdSpec) {
      AsyncServiceCallWrapper<Void> asyncCallWrapper = new AsyncServiceCallWrapper<Void>() {
         @Override
         public void makeAsyncServiceCall(LicenseService licenseService,
               ThresholdSpec thresholdSpec, Future<Void> future) {
            Threshold[] thresholds =
                  new Threshold[] {toVmodlThreshold(thresholdSpec.getThreshold())};
            licenseService.getLicenseThresholdManager().removeThresholds(thresholds, future);
         }
      };
      OperationResult result = update(licenseReportUri, thresholdSpec, asyncCallWrapper);
      return result;
   }

   private <S> OperationResult update(URI licenseReportUri, ThresholdSpec thresholdSpec,
         AsyncServiceCallWrapper<S> asyncServiceCallWrapper) {
      LicenseServiceProvider.LicenseServiceInfo lsInfo = null;
      try {
         lsInfo = _licenseServiceProvider.getLsInfoForVc(thresholdSpec.getId());
      } catch ( LinkedVcGroupNotAuthenticatedException e) {
         // VC is not authenticated
         OperationResult result = new OperationResult();
         result.entity = licenseReportUri;
         result.result = ThresholdMutationResultStatus.SESSION_ERROR;
         return result;
      }

      // A null info, a null service or any status other than OK gives LS_NOT_AVAILABLE_ERROR
      // without calling the service.
      if (lsInfo == null || lsInfo._ls == null || lsInfo._lsStatus != LicenseServiceStatus.OK) {
         // No such VC, or its License Service is not available
         OperationResult result = new OperationResult();
         result.entity = licenseReportUri;
         result.result = ThresholdMutationResultStatus.LS_NOT_AVAILABLE_ERROR;
         return result;
      }

      // The BlockingFuture lets this thread wait below for the asynchronous call to finish.
      BlockingFuture<S> future = new BlockingFuture<S>();
      asyncServiceCallWrapper.makeAsyncServiceCall(lsInfo._ls, thresholdSpec, future);

      OperationResult result = new OperationResult();
      result.entity = licenseReportUri;

      try {
         // Waits at most 180000 ms, which is three minutes; the returned value is ignored, since
         // only completion or failure matters.
         future.get(180000L, TimeUnit.MILLISECONDS);

         result.result = ThresholdMutationResultStatus.OK;
      } catch ( ExecutionException e) {
         // The class of the wrapped cause picks the status: NotAuthenticated, NotAuthorized and
         // LicenseThresholdFault each map to their own value, and anything else maps to
         // OTHER_ERROR.
         if (e.getCause() instanceof NotAuthenticated) {
            result.result = ThresholdMutationResultStatus.LS_NOT_AUTHENTICATED_ERROR;
         } else if (e.getCause() instanceof NotAuthorized) {
            result.result = ThresholdMutationResultStatus.LS_NOT_AUTHORIZED_ERROR;
         } else if (e.getCause() instanceof LicenseThresholdFault) {
            result.result = ThresholdMutationResultStatus.UPDATE_ERROR;
         } else {
            // Unknown error
            result.result = ThresholdMutationResultStatus.OTHER_ERROR;
         }
      } catch ( InterruptedException e) {
         // Reported as an unknown error
         result.result = ThresholdMutationResultStatus.OTHER_ERROR;
      } catch ( TimeoutException e) {
         // Reported as an unknown error
         result.result = ThresholdMutationResultStatus.OTHER_ERROR;
      }
      return result;
   }

   /**
    * Copies the edition name, cost unit and limit into a new ThresholdImpl for the service
    * binding; a null threshold throws NullPointerException.
    */
   public Threshold toVmodlThreshold(com.vmware.license.client.report.ds.Threshold threshold) {
      Threshold vmodlThreshold = new ThresholdImpl();
      vmodlThreshold.setEdition(threshold.getEditionName());
      vmodlThreshold.setCostUnit(threshold.getCostUnit());
      vmodlThreshold.setLimit(threshold.getLimit());
      return vmodlThreshold;
   }
}
