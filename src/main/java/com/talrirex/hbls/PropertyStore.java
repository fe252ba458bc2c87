/*
 * Keeps string key-value settings in one properties file at StoragePaths.propertiesPath, reading
 * the whole file again on every read and writing it all again on every write. getValue, setValue,
 * setValues and clear all go through loadFile and saveFile, so each change loads the full file,
 * changes it and stores it back, with nothing cached between calls. Until StoragePaths.initStorage
 * has set that path, every method that uses it does nothing or returns null. loadFrom and saveTo
 * do the same load and store against a path the caller supplies.
 */
package com.talrirex.hbls;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertyStore {
    /**
     * Returns null when the path is unset or the key is empty; otherwise it reads the file fresh
     * and returns the stored string, or null when the key is absent.
     */
    public static String getValue(String key) {
        if (StoragePaths.propertiesPath == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Properties properties = loadFile();
        if (properties == null) {
            return null;
        }
        return properties.getProperty(key);
    }

    /**
     * Once the path is set, this returns a Properties object even when opening or parsing fails,
     * because the exception is only printed; a missing file therefore reads as an empty set.
     */
    public static Properties loadFile() {
        if (StoragePaths.propertiesPath == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            InputStream fis = new FileInputStream(StoragePaths.propertiesPath);
            properties.load(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * A null value deletes the key instead of storing it, so setValue(key, null) is how a single
     * entry is removed; the whole file is then rewritten.
     */
    public static void setValue(String key, String value) {
        if (StoragePaths.propertiesPath == null || TextUtils.isEmpty(key)) {
            return;
        }
        Properties properties = loadFile();
        if (properties == null) {
            return;
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        saveFile(properties);
    }

    /**
     * Returns null if the file cannot be opened, because properties is created only after the
     * stream opens; a parse failure after that returns whatever was read so far.
     */
    public static Properties loadFrom(String path) {
        InputStream fis = null;
        Properties properties = null;
        try {
            fis = new FileInputStream(path);
            properties = new Properties();
            properties.load(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Applies all entries with one load and one store. Keys and values are cast to String, so
     * other types throw ClassCastException; empty keys are skipped and null values remove their
     * key.
     */
    public static void setValues(Map datas) {
        if (StoragePaths.propertiesPath == null || datas == null || datas.size() == 0) {
            return;
        }
        Properties properties = loadFile();
        if (properties == null) {
            return;
        }
        Iterator it = datas.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            String key = (String) pairs.getKey();
            String value = (String) pairs.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (value == null) {
                properties.remove(key);
            } else {
                properties.setProperty(key, value);
            }
        }
        saveFile(properties);
    }

    /**
     * Overwrites the file with an empty set, dropping every key.
     */
    public static void clear() {
        saveFile(new Properties());
    }

    private static void saveFile(Properties properties) {
        if (StoragePaths.propertiesPath == null || properties == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(StoragePaths.propertiesPath);
            properties.store(fos, null);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to any path the caller gives, independent of propertiesPath.
     */
    public static void saveTo(Properties properties, String path) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            properties.store(fos, null);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
