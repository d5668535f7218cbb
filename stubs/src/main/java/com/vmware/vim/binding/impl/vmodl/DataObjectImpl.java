/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.vmodl;

import java.io.Serializable;

/**
 * The base of the data objects passed to and from VMODL services and the UI.
 */
public class DataObjectImpl implements Serializable {

   private static final long serialVersionUID = 1L;
}
