package com.vmware.license.client.cis.util;

import com.vmware.vise.core.model.mutation.OperationResult;
import com.vmware.vise.core.model.mutation.ValidationResult;

/**
 * Various utility methods to create results for mutations.
 */
public class MutationUtil {

   /**
    * Create a non-error results for a set of entities, with the result equal to the entity.
    *
    * @param entities
    *           the content object
    * @return the array of operation results
    */
   public static final OperationResult[] createOperationResults(Object[] entities) {
      // A null array throws; an empty one gives an empty result.
      OperationResult[] result = new OperationResult[entities.length];
      for (int i = 0; i < result.length; i++) {
         // Elements are typed Object here, so even a Throwable element becomes a plain entity
         // result.
         result[i] = createOperationResult(entities[i]);
      }
      return result;
   }

   /**
    * Create a non-error result for an entity, with the result equal to the entity.
    *
    * @param entity
    *           the content object
    * @return the operation result
    */
   public static final OperationResult createOperationResult(Object entity) {
      OperationResult result = new OperationResult();
      // Entity and result hold the same object, so callers see the entity as the outcome.
      result.entity = entity;
      result.result = entity;
      return result;
   }

   /**
    * Create a error operation result.
    *
    * @param error
    *           the error
    * @return an array holding the single error operation result
    */
   public static final OperationResult[] createOperationResults(Throwable error) {
      // The array is typed Throwable[], so the error overload is chosen rather than the Object[]
      // one, which would store the error as an entity.
      return createOperationResults(new Throwable[] { error });
   }

   /**
    * Create a set of error operation results.
    *
    * @param errors
    *           the errors
    * @return the array of error operation results
    */
   public static final OperationResult[] createOperationResults(Throwable[] errors) {
      OperationResult[] result = new OperationResult[errors.length];
      for (int i = 0; i < result.length; i++) {
         result[i] = createOperationResult(errors[i]);
      }
      return result;
   }

   /**
    * Create a error operation result.
    *
    * @param error
    *           the error
    * @return the error operation result
    */
   public static final OperationResult createOperationResult(Throwable error) {
      OperationResult result = new OperationResult();
      // The error is replaced by a LicensingMethodFault localized from its innermost cause; a null
      // error leaves the error field null.
      result.error = ExceptionUtil.createLocalizedException(error);
      return result;
   }

   /**
    * Create a set of validation results for a set of objects, with the results equal to the
    * objects.
    *
    * @param results
    *           the content objects
    * @return the array of validation results
    */
   public static final ValidationResult[] createValidationResults(Object[] results) {
      ValidationResult[] validationResults = new ValidationResult[results.length];
      for (int i = 0; i < results.length; i++) {
         validationResults[i] = createValidationResult(results[i]);
      }
      return validationResults;
   }

   /**
    * Create a validation result for an object, with the result equal to the object.
    *
    * @param result
    *           the content object
    * @return the validation result
    */
   public static final ValidationResult createValidationResult(Object result) {
      ValidationResult validationResult = new ValidationResult();
      // Only result is set; validation results carry no entity.
      validationResult.result = result;
      return validationResult;
   }

   /**
    * Create a set of error validation results.
    *
    * @param error
    *           the error
    * @return an array holding the single error validation result
    */
   public static final ValidationResult[] createValidationResults(Throwable error) {
      // Typed Throwable[] so the error overload is chosen over the Object[] one.
      return createValidationResults(new Throwable[] { error });
   }

   /**
    * Create a set of error validation results.
    *
    * @param errors
    *           the errors
    * @return the array of error validation results
    */
   public static final ValidationResult[] createValidationResults(Throwable[] errors) {
      // One result per error, in the same order.
      ValidationResult[] validationResults = new ValidationResult[errors.length];
      for (int i = 0; i < errors.length; i++) {
         validationResults[i] = createValidationResult(errors[i]);
      }

      return validationResults;
   }

   /**
    * Create an error validation result.
    *
    * @param error
    *           the error
    * @return the error validation result
    */
   public static final ValidationResult createValidationResult(Throwable error) {
      ValidationResult result = new ValidationResult();
      // Same conversion as for error operation results.
      result.error = ExceptionUtil.createLocalizedException(error);
      return result;
   }

}
