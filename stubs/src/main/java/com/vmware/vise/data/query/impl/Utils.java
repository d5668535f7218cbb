/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query.impl;

import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.Conjoiner;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RelationalConstraint;

import java.util.ArrayList;
import java.util.List;

public class Utils {

   /**
    * @return the objects a query names one by one (an identity constraint, or an OR of them), or
    *    null when its constraint names none
    */
   public static Object[] getEnumeratedObjects(QuerySpec querySpec) {
      return querySpec.resourceSpec == null ? null
            : getEnumeratedObjects(querySpec.resourceSpec.constraint);
   }

   /**
    * @return the objects the constraint on the related objects names one by one, or null
    */
   public static Object[] getEnumeratedObjects(RelationalConstraint constraint) {
      return getEnumeratedObjects(constraint.constraintOnRelatedObject);
   }

   private static Object[] getEnumeratedObjects(Constraint constraint) {
      if (constraint instanceof ObjectIdentityConstraint) {
         return new Object[] { ((ObjectIdentityConstraint) constraint).target };
      }
      if (constraint instanceof CompositeConstraint
            && ((CompositeConstraint) constraint).conjoiner == Conjoiner.OR) {
         List<Object> objects = new ArrayList<Object>();
         for (Constraint nested : ((CompositeConstraint) constraint).nestedConstraints) {
            if (!(nested instanceof ObjectIdentityConstraint)) {
               return null;
            }
            objects.add(((ObjectIdentityConstraint) nested).target);
         }
         return objects.toArray();
      }
      return null;
   }
}
