package com.dordatra.android.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildPropReader {
    private final Properties properties;

    private BuildPropReader() throws IOException {
        properties = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> getEntries() {
        return properties.entrySet();
    }

    /**
     * Renvoie la propriété de valeur spécifiée
     * @param name name
     * @return 返回字符串
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * Supposons que si le résultat de la lecture est vide, la valeur par défaut est utilisée
     * @param name name
     * @param defaultValue defaultValue
     * @return 返回字符串
     */
    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    /**
     * 判断属性列表是否为空
     * @return 返回布尔值
     */
    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Enumeration<Object> getKeyEnumeration() {
        return properties.keys();
    }

    public Set<Object> getKeys() {
        return properties.keySet();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> getValues() {
        return properties.values();
    }

    public static BuildPropReader getInstance() throws IOException {
        return new BuildPropReader();
    }
}
