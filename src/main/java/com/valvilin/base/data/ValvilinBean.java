/*
 * Typed key-value store over a HashMap; setting a key again replaces it, and an absent key reads
 * null.
 */
package com.valvilin.base.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值数据
 */
public class ValvilinBean<K, V> {

	private final Map<K, V> items = new HashMap<K, V>();

	public void setItem(K key, V value) {
		items.put(key, value);
	}

	public V getItem(K key) {
		return items.get(key);
	}
}
