package com.vmware.license.client.util;

import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;

/**
 * A computation feature is a BlockingFuture which has a context associated with
 * it.
 */
public class ComputationFeature<V, C> extends BlockingFuture<V> implements Future<V> {
   /**
    * Create a computation feature.
    */
   public ComputationFeature(C context) {
      // The context is fixed here and never checked, so it may be null; completing the future
      // leaves it unchanged.
      super();
      _context = context;
   }

   /**
    * The context associated with this feature.
    */
   public C getContext() { return _context; }

   private final C _context;
}
