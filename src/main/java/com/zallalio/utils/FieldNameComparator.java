/*
 * Orders reflected Field objects by name in String natural order; compare casts both arguments to
 * Field, so any other type throws ClassCastException.
 */
package com.zallalio.utils;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldNameComparator implements Comparator {
  final ObjectSerializer owner;

  FieldNameComparator(ObjectSerializer owner) {
    this.owner = owner;
  }

  public int compare(Object f1, Object f2) {
    return compareNames((Field) f1, (Field) f2);
  }

  public int compareNames(Field f1, Field f2) {
    return f1.getName().compareTo(f2.getName());
  }
}
