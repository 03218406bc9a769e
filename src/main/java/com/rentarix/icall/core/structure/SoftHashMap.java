/*
 * Maps keys to soft references. A value the collector has cleared reads as null, as if it had
 * never been stored, and each method locks the map.
 */
package com.rentarix.icall.core.structure;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A cache whose values the garbage collector may take back when memory runs short.
 */
public class SoftHashMap<K, V> {

	private final HashMap<K, SoftReference<V>> mMap;

	public SoftHashMap(int initialCapacity) {
		mMap = new HashMap<K, SoftReference<V>>(initialCapacity);
	}

	public synchronized V get(K key) {
		SoftReference<V> ref = mMap.get(key);
		V value = ref == null ? null : ref.get();
		// An entry whose value was collected is removed here, so dead entries are cleaned up
		// lazily, one key at a time as it is read.
		if (ref != null && value == null) {
			mMap.remove(key);
		}
		return value;
	}

	public synchronized void put(K key, V value) {
		mMap.put(key, new SoftReference<V>(value));
	}

	public synchronized void remove(K key) {
		mMap.remove(key);
	}

	public synchronized void clear() {
		mMap.clear();
	}
}
