/*
 * Assigns each added object the next int index (0, 1, 2 and so on) and finds it again by reference
 * identity, not by equals. Keys are chained through buckets and next: buckets holds the latest
 * index per hash slot, next links to the earlier index in the same slot, and -1 ends a chain.
 */
package com.zallalio.utils;

import java.util.Arrays;

class IdentityIndexMap {
  private final float loadFactor;
  private int size;
  private int[] buckets;
  private int[] next;
  private Object[] keys;
  private int threshold;

  IdentityIndexMap(int capacity, float loadFactor) {
    this.loadFactor = loadFactor;
    buckets = new int[capacity];
    next    = new int[capacity];
    keys    = new Object[capacity];
    threshold = (int) (capacity * loadFactor);
    clear();
  }

  /**
   * Duplicates are not checked, so adding one object twice gives two indexes, and indexOf returns
   * the newer one. With capacity 4 and load factor 0.75 the threshold is 3, so the fourth add
   * rehashes to 9 buckets with threshold 6.
   */
  int add(Object key) {
    if (size >= next.length) grow();
    if (size >= threshold) rehash();
    insertAt(key, size);
    return size++;
  }

  int indexOf(Object key) {
    if (size == 0) return -1;
    int index = hashOf(key) % buckets.length;
    for (int i = buckets[index]; i >= 0; i = next[i]) if (keys[i] == key) return i;
    return -1;
  }

  void clear() {
    Arrays.fill(buckets, -1);
    Arrays.fill(keys, 0, size, null);
    size = 0;
  }

  private void insertAt(Object key, int at) {
    int index = hashOf(key) % buckets.length;
    keys[at] = key;
    next[at] = buckets[index];
    buckets[index] = at;
  }

  private void rehash() {
    buckets = new int[(buckets.length << 1) + 1];
    threshold = (int) (buckets.length * loadFactor);
    Arrays.fill(buckets, -1);
    for (int i = 0; i < size; i++) insertAt(keys[i], i);
  }

  private void grow() {
    int[] newNext = new int[(next.length << 1) + 1];

    System.arraycopy(next, 0, newNext, 0, size);
    next = newNext;

    Object[] newKeys = new Object[next.length];

    System.arraycopy(keys, 0, newKeys, 0, size);
    keys = newKeys;
  }

  private int hashOf(Object value) {
    return System.identityHashCode(value) & Integer.MAX_VALUE;
  }
}
