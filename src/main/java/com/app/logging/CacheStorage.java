/*
 * Reads and writes the SDK's cache files. get and put/writeObject keep Java-serialized objects,
 * one per file, and write appends UTF-8 lines; every failure is logged through AppLogger and
 * returned as null or false. The static fields hold the cache directory and the file logging
 * switch and directory. logDirectory copies CACHE_DIR's value when the class loads, so later
 * changes to CACHE_DIR do not move it.
 */
package com.app.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;

/**
 * 文件缓存. Objects are stored as Java-serialized files under a directory; text is appended to
 * plain files. Failures are logged and reported as null or false, never thrown.
 */
public class CacheStorage {
    private static final String TAG = "CacheStorage";

    /**
     * 缓存目录. Starts as java.io.tmpdir (the app's cache dir on Android); AdSdk sets it to the
     * activity's cache dir before SkuManager reads it.
     */
    public static String CACHE_DIR = System.getProperty("java.io.tmpdir");

    /**
     * When true, TagLogger.logToFile also writes its message to logDirectory.
     */
    public static boolean fileLogging = false;

    /**
     * 日志目录
     */
    public static String logDirectory = CACHE_DIR;

    /**
     * 读取缓存对象
     *
     * @param dir  目录
     * @param file 文件名
     * @return 反序列化的对象, 文件不存在或读取失败时为 null
     */
    public static Object get(String dir, String file) {
        File f = new File(dir, file);
        // A missing file, or a directory at that path, counts as no cache and is not logged.
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // Any exception while opening, reading or deserializing, such as a truncated file, is
            // logged and returns null.
            return in.readObject();
        } catch (Exception e) {
            AppLogger.errorModule(TAG, "get " + f + " failed: " + e);
            return null;
        }
    }

    /**
     * 写入缓存对象, 覆盖旧文件
     */
    public static boolean put(String dir, String file, Object value) {
        return writeObject(dir, file, value);
    }

    /**
     * Writes the object Java-serialized to dir/name, replacing the file. The object must be
     * Serializable.
     */
    public static boolean writeObject(String dir, String name, Object value) {
        // Checked before the file is opened, so a rejected value leaves any existing file
        // untouched; null also fails this check.
        if (!(value instanceof Serializable)) {
            AppLogger.errorModule(TAG, "writeObject " + name + ": not serializable");
            return false;
        }
        File f = new File(dir, name);
        // The parent is taken from the absolute path, so a relative dir still has one; if the
        // directories cannot be made, the open below fails and is logged.
        f.getAbsoluteFile().getParentFile().mkdirs();
        // Opening the stream truncates the old file before the new object is written.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            AppLogger.errorModule(TAG, "writeObject " + f + " failed: " + e);
            return false;
        }
    }

    /**
     * Appends the text and a line break to dir/name (UTF-8).
     */
    public static boolean write(String dir, String name, String text) {
        File f = new File(dir, name);
        f.getAbsoluteFile().getParentFile().mkdirs();
        // Opened in append mode, so each call adds one line; text that itself contains line breaks
        // spans several lines.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(f, true), "UTF-8")) {
            out.write(text);
            out.write('\n');
            return true;
        } catch (Exception e) {
            AppLogger.errorModule(TAG, "write " + f + " failed: " + e);
            return false;
        }
    }
}
