/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.PropertySpec;

public class ResourceSpec {
   public Constraint constraint;
   public PropertySpec[] propertySpecs;
}
