// Stand-in for Bukkit's FileConfiguration: values under dotted paths in nested maps.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {

    protected final Map<String, Object> root = new LinkedHashMap<>();

    /** The keys at the top level; deep keys are not listed by this stand-in. */
    public Set<String> getKeys(boolean deep) { return root.keySet(); }

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Unlike Bukkit, which keeps only strings and primitive wrappers, every element is added,
        // so a null item becomes "null".
        if (get(path) instanceof List<?> values) values.forEach(v -> list.add(String.valueOf(v)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> map = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        // A null value is stored here, where Bukkit removes the key.
        map.put(keys[keys.length - 1], value);
    }
}
