/*
 * A List that forwards each operation to a private LinkedList while holding the instance lock.
 * get() logs and returns null instead of throwing on a bad index, and add() swallows any throwable
 * from the inner list. Iterators and subList return views of the inner list that are read after
 * the lock is released, so callers must hold the SyncList's monitor while they iterate.
 */
package com.amap.api.overlay;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

class SyncList<T> implements List<T> {
   private LinkedList<T> items = new LinkedList<>();

   /**
    * Forwards to add(T), so it shares that method's exception handling. Re-entering the same lock
    * is allowed.
    */
   public synchronized void append(T e) {
      this.add(e);
   }

   @Override
   public synchronized void add(int index, T element) {
      this.items.add(index, element);
   }

   @Override
   public synchronized boolean addAll(Collection<? extends T> collection) {
      return this.items.addAll(collection);
   }

   @Override
   public synchronized boolean addAll(int index, Collection<? extends T> collection) {
      return this.items.addAll(index, collection);
   }

   @Override
   public synchronized void clear() {
      this.items.clear();
   }

   @Override
   public synchronized boolean contains(Object object) {
      return this.items.contains(object);
   }

   @Override
   public synchronized boolean containsAll(Collection<?> collection) {
      return this.items.containsAll(collection);
   }

   @Override
   public synchronized T get(int index) {
      Object t = null;

      // An index out of range is logged and gives null, so a null result may mean a bad index or a
      // stored null.
      try {
         t = this.items.get(index);
      } catch (Exception e) {
          ErrorLogger.log(e, "SyncList", "get");
      }

      return (T) t;
   }

   @Override
   public synchronized int indexOf(Object object) {
      return this.items.indexOf(object);
   }

   @Override
   public synchronized boolean isEmpty() {
      return this.items.isEmpty();
   }

   @Override
   public synchronized Iterator<T> iterator() {
      // Returns the inner list's own iterator, so changes made through it affect this list.
      return this.items.listIterator();
   }

   @Override
   public synchronized int lastIndexOf(Object object) {
      return this.items.lastIndexOf(object);
   }

   @Override
   public synchronized ListIterator<T> listIterator() {
      return this.items.listIterator();
   }

   @Override
   public synchronized ListIterator<T> listIterator(int index) {
      return this.items.listIterator(index);
   }

   @Override
   public synchronized T remove(int index) {
      return this.items.remove(index);
   }

   @Override
   public synchronized boolean remove(Object object) {
      return this.items.remove(object);
   }

   @Override
   public synchronized boolean removeAll(Collection<?> collection) {
      return this.items.removeAll(collection);
   }

   @Override
   public synchronized boolean retainAll(Collection<?> collection) {
      return this.items.retainAll(collection);
   }

   @Override
   public synchronized T set(int index, T element) {
      return this.items.set(index, element);
   }

   @Override
   public synchronized int size() {
      return this.items.size();
   }

   @Override
   public synchronized List<T> subList(int fromIndex, int toIndex) {
      // A view backed by the inner list. LinkedList sublists throw ConcurrentModificationException
      // once the parent changes structurally.
      return this.items.subList(fromIndex, toIndex);
   }

   @Override
   public synchronized Object[] toArray() {
      return this.items.toArray();
   }

   @Override
   public synchronized <V> V[] toArray(V[] array) {
      return this.items.toArray(array);
   }

   @Override
   public synchronized boolean add(T t) {
	   boolean res = true;
		  // Any throwable from the inner add is caught, and res keeps its initial true.
		  try{
			  res = this.items.add(t);
		  }catch(Throwable e){}
      return res;
   }
}
