/*
 * Keeps installer progress as key-value pairs in a Properties text file named tbscoreinstall.txt,
 * inside the directory that InstallDirProvider gives for the stored application context. Nothing
 * is cached in memory: every read loads the whole file again, and every write loads it, sets one
 * key and stores all keys back. getInstance must be called first because it sets the context that
 * getStatusFile uses.
 */
package app.tbs.core;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class InstallStatusStore {
    public static InstallStatusStore instance = null;
    public static Context appContext = null;

    /**
     * Creates the shared instance lazily but replaces appContext on every call, so the latest
     * caller's application context decides where the status file is looked up.
     */
    public static InstallStatusStore getInstance(Context context) {
        if (instance == null) {
            synchronized (InstallStatusStore.class) {
                if (instance == null) {
                    instance = new InstallStatusStore();
                }
            }
        }
        appContext = context.getApplicationContext();
        return instance;
    }

    /**
     * Returns an empty Properties when the file cannot be obtained, and whatever was read if
     * loading fails partway. It returns null only if an exception arises before the Properties
     * object is made.
     */
    public final Properties loadProperties() {
        Properties properties = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            File statusFile = getStatusFile();
            properties = new Properties();
            if (statusFile != null) {
                FileInputStream fileInputStream = new FileInputStream(statusFile);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                properties.load(bufferedInputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * Reloads all stored keys, sets str to str2 and rewrites the whole file, so the other keys
     * survive. Nothing is written if loading returns null or the file cannot be obtained.
     */
    public void saveProperty(String str, String str2) {
        FileOutputStream fileOutputStream = null;
        try {
            Properties loadProperties = loadProperties();
            if (loadProperties != null) {
                loadProperties.setProperty(str, str2);
                File statusFile = getStatusFile();
                if (statusFile != null) {
                    fileOutputStream = new FileOutputStream(statusFile);
                    loadProperties.store(fileOutputStream, "update " + str + " and status!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores i under install_core_ver and i2 under install_status as two separate
     * reload-and-rewrite passes over the file.
     */
    public void saveInstallState(int i, int i2) {
        setIntProperty("install_core_ver", i);
        setIntProperty("install_status", i2);
    }

    public void saveCopyState(int i, int i2) {
        setIntProperty("copy_core_ver", i);
        setIntProperty("copy_status", i2);
    }

    public int getInstallCoreVer() {
        return getIntPropertyOrZero("install_core_ver");
    }

    /**
     * Uses -1 rather than 0 as the default for a missing key, so a status that was never recorded
     * differs from a recorded 0. A non-numeric stored value makes Integer.parseInt throw.
     */
    public int getInstallStatus() {
        return getIntPropertyOrNegOne("install_status");
    }

    public String getStringProperty(String str) {
        Properties loadProperties = loadProperties();
        return (loadProperties == null || loadProperties.getProperty(str) == null) ? null : loadProperties.getProperty(str);
    }

    public void setIntProperty(String str, int i) {
        saveProperty(str, String.valueOf(i));
    }

    public int getIntPropertyOrZero(String str) {
        Properties loadProperties = loadProperties();
        return (loadProperties == null || loadProperties.getProperty(str) == null) ? 0 : Integer.parseInt(loadProperties.getProperty(str));
    }

    public int getIntPropertyOrNegOne(String str) {
        Properties loadProperties = loadProperties();
        return (loadProperties == null || loadProperties.getProperty(str) == null) ? -1 : Integer.parseInt(loadProperties.getProperty(str));
    }

    /**
     * InstallDirProvider.prepare runs before each lookup. A missing file is created empty, and
     * null is returned only when that creation fails, which makes loadProperties and saveProperty
     * skip their file I/O.
     */
    public File getStatusFile() {
        InstallDirProvider.prepare();
        File installDir = InstallDirProvider.getInstallDir(appContext);
        File file = new File(installDir, "tbscoreinstall.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }
}
