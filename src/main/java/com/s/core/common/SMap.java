package com.s.core.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters in insertion order. toHttpDecodeString joins them as plain key=value pairs,
 * which the request signature is computed from (after sorting with getTreeMap).
 */
public class SMap<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public SMap() {
    }

    /**
     * A null map gives an empty SMap.
     */
    public SMap(Map<K, V> params) {
        putAll(params);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> params) {
        if (params != null) {
            map.putAll(params);
        }
    }

    /**
     * The live map, not a copy.
     */
    public Map<K, V> getMap() {
        return map;
    }

    /**
     * A copy sorted by key; keys must be comparable and non-null.
     */
    public TreeMap<K, V> getTreeMap() {
        return new TreeMap<>(map);
    }

    /**
     * "k1=v1&k2=v2" in map order, without URL encoding. Pairs with a null key or value are left
     * out, as they are left out of the posted form.
     */
    public String toHttpDecodeString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
