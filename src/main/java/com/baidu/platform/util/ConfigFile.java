/*
 * Keeps a JSON key-value file named config_baidu.json at the root of external storage. put reads
 * the whole file through read, parses it, sets one key and rewrites the file with writeFile. It
 * does this only when exists reports that the file is already there, so put never creates the
 * file. getMethodTrace is unrelated to the file and joins the method names on the current thread's
 * stack.
 */
package com.baidu.platform.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件类
 */
public final class ConfigFile {
    /**
     * Writes only when the storage root exists, replacing the whole file using the platform
     * default charset; errors are printed and swallowed.
     */
    private static void writeFile(String content) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!file.exists()) {
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() 
            		+ "/config_baidu.json")) {
            fos.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens when the file is missing; if its text is not valid JSON, or read returned
     * "", the JSONException is printed and the file is left unchanged.
     */
    public static void put(String key, String value) {
        if (exists()) {
            try {
                JSONObject info = new JSONObject(read());
                info.put(key, value);
                writeFile(info.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean exists() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/config_baidu.json");
        return file.exists();
    }

    /**
     * Lines are joined without separators, so a file holding {"a": on one line and 1} on the next
     * reads as {"a":1}; a missing file or read error gives "".
     */
    public static String read() {
        String result = "";
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/config_baidu.json");
            if (file.isFile() && file.exists()) {
                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file))) {
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String lineTxt = null;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        result += lineTxt;
                    }
                }
            } else {
                System.out.println("");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every frame's method name, this method's own frame included, is followed by "&", in the
     * order getStackTrace returns them.
     */
    public static String getMethodTrace() {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();

        for (int i = 0; i < stes.length; ++i) {
            sb.append(stes[i].getMethodName()).append("&");
        }

        return sb.toString();
    }
}
