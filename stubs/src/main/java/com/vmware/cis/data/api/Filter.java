/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.cis.data.api;

import java.util.List;

/**
 * Conditions joined by one logical operator.
 */
public class Filter {

   private final List<PropertyPredicate> _criteria;
   private final LogicalOperator _operator;

   public Filter(List<PropertyPredicate> criteria, LogicalOperator operator) {
      _criteria = criteria;
      _operator = operator;
   }

   public List<PropertyPredicate> getCriteria() {
      return _criteria;
   }

   public LogicalOperator getOperator() {
      return _operator;
   }
}
