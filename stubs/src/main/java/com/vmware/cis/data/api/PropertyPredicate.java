/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.cis.data.api;

/**
 * A condition on one property of the queried objects.
 */
public class PropertyPredicate {

   public enum ComparisonOperator {
      EQUAL
   }

   private final String _property;
   private final ComparisonOperator _operator;
   private final Object _comparableValue;

   public PropertyPredicate(String property, ComparisonOperator operator, Object comparableValue) {
      this(property, operator, comparableValue, false);
   }

   /**
    * @param qualifiesNull whether an object without the property meets the condition; the host's
    *    providers are asked for objects that meet it, so the stand-in does not tell them
    */
   public PropertyPredicate(String property, ComparisonOperator operator, Object comparableValue,
         boolean qualifiesNull) {
      _property = property;
      _operator = operator;
      _comparableValue = comparableValue;
   }

   public String getProperty() {
      return _property;
   }

   public ComparisonOperator getOperator() {
      return _operator;
   }

   public Object getComparableValue() {
      return _comparableValue;
   }
}
