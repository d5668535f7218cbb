package com.vmware.license.client.util;

import java.util.LinkedList;

/*
 * A computation service keeps a queue of futures, each created with a context,
 * and hands them out in the order they were created.
 */
public class ComputationService<V, C> {

   /** Create a service with an empty queue. */
   public ComputationService() {
      _tasks = new LinkedList<ComputationFeature<V, C>>();
   }

   /** Create a new computation future and queue it. */
   public synchronized ComputationFeature<V, C> create(C context) {
      // Create a future.
      ComputationFeature<V, C> task = new ComputationFeature<V, C>(context);
      // Put into the list.
      _tasks.add(task);
      return task;
   }

   /** Queue not empty? */
   public synchronized boolean hasNext() {
      return _tasks.size() > 0;
   }

   /** Remove and return the oldest queued future, or null if there is none. */
   public synchronized ComputationFeature<V, C> next() {
      // poll yields null on an empty queue instead of throwing. hasNext and next lock separately,
      // so another thread may empty the queue between them; callers must still check for null.
      ComputationFeature<V, C> task = _tasks.poll();
      return task;
   }

   private LinkedList<ComputationFeature<V, C>> _tasks;
}
