/*
 * Reads one key from assets/config.txt as UTF-8 properties, returning the given default when the
 * key is absent.
 */
package com.norvofen.union.util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets/config.txt 中的配置
 */
public class PropertyUtil {

    /**
     * @param key 配置名
     * @param def config.txt 中没有此配置时返回的值
     */
    public static String getConfig(Context ctx, String key, String def) {
        // The file is loaded again on every call, so each lookup reads the current asset.
        Properties config = new Properties();
        try (InputStream in = ctx.getAssets().open("config.txt")) {
            config.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            // A missing or unreadable config.txt is only logged; config stays empty and every key
            // returns its default.
            e.printStackTrace();
        }
        return config.getProperty(key, def);
    }
}
