/*
 * Static helpers: linear membership checks for an Iterable or an array, and a guard that turns a
 * null list into an immutable empty list.
 */
package com.belvenix.utils;

import java.util.Collections;
import java.util.List;

public class CollectionUtils {
  
  private CollectionUtils() {
    
  }
  
  
  /**
   * Walks the elements in order and stops at the first whose equals reports a match, so an empty
   * iterable yields false.
   */
  public static <T> boolean contains(Iterable<T> iterable, T target) {
    boolean result = false;
    
    for (T t : iterable) {
      if (t.equals(target)) {
        result = true;
        break;
      }
    }
    
    return result;
  }
  
  public static <T> boolean contains(T[] collection, T target) {
    boolean result = false;
    for (T t : collection) {
      if (t.equals(target)) {
        result = true;
        break;
      }
    }
    
    return result;
  }
  
  /**
   * Callers may iterate the result without a null check, but must not add to it when the input was
   * null.
   */
  public static <T> List<T> assertList(List<T> collection) {
    return collection == null ? Collections.<T>emptyList() : collection;
  }
  
}
