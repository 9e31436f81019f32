/*
 * Resolves one app data root and caches it in static fields, preferring external storage under
 * Android/data/<package>/ and falling back to the app's internal files directory. The log and
 * cache directories are built by appending a name to that root and are cached the same way. The
 * exists, save, delete and read helpers prefix a relative path with the root and pass it to
 * FileUtils. The first call does the lookup and directory creation. If that throws, null is
 * returned and nothing is cached, so the next call tries again.
 */
package com.selrania.io;

import android.content.Context;
import android.os.Environment;

import com.selrania.Core;
import com.selrania.logs.Log;

public class CoreIO {

    private static final String LOG_DIRECTORY = "logs";
    private static final String CACHE_DIRECTORY = "cache";

    /**
     * These stay null until the first successful resolution and are shared by every caller in the
     * process.
     */
    private static String sAppDirectory;
    private static String sLogDirectory;
    private static String sCacheDirectory;

    private CoreIO() {
    }

    /**
     * Retrieves the path where our data should be saved.
     * @return Data's save root directory
     */
    public static String getAppDirectory() {
        String appDirectory = null;
        try {
            appDirectory = CoreIO.sAppDirectory;
            if (appDirectory == null) {
                appDirectory = null;
                Context appContext = Core.getApplicationContext();

                // External storage is tried first whenever it is mounted. The root ends in "/", so
                // a path such as "logs" can be appended directly.
                if (FileUtils.isExternalStorageAvaliable()) {
                    String baseDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/Android/data/" + appContext.getPackageName() + "/";

                    appDirectory = FileUtils.createDirectory(baseDirectory);

                } else if (FileUtils.isInternalStorageAvaliable()) {
                    // For example, a package "p" gives "<filesDir>/p/".
                    String baseDirectory = Core.getApplicationContext().getFilesDir().getAbsolutePath() +
                            "/" + appContext.getPackageName() + "/";

                    appDirectory = FileUtils.createDirectory(baseDirectory);

                } else {
                    // No storage available: a null path fails and gets logged below
                    appDirectory = FileUtils.createDirectory(null);
                }

                // The cache is only set when no exception was thrown above, so a failed lookup is
                // not remembered.
                CoreIO.sAppDirectory = appDirectory;
            }
        } catch (Exception ex) {
            Log.e("CoreIO::getAppDirectory: ", ex);
            ex.printStackTrace();
        }

        return appDirectory;
    }

    public static String getLogDirectory() {
        String logDirectory = null;
        try{
            logDirectory = CoreIO.sLogDirectory;
            if(logDirectory == null){
                // Joined with no separator, so the result is "<root>logs" and relies on the root's
                // trailing slash.
                logDirectory = FileUtils.createDirectory(CoreIO.getAppDirectory() + CoreIO.LOG_DIRECTORY);
                CoreIO.sLogDirectory = logDirectory;
            }
        } catch (Exception ex) {
            Log.e("LibCoreIO::getLogDirectory: ", ex);
            ex.printStackTrace();
        }

        return logDirectory;
    }

    public static String getCacheDirectory() {
        String cacheDirectory = null;
        try{
            cacheDirectory = CoreIO.sCacheDirectory;
            if(cacheDirectory == null){
                cacheDirectory = FileUtils.createDirectory(CoreIO.getAppDirectory() + CoreIO.CACHE_DIRECTORY);
                CoreIO.sCacheDirectory = cacheDirectory;
            }
        } catch (Exception ex) {
            Log.e("LibCoreIO::getCacheDirectory: ", ex);
            ex.printStackTrace();
        }

        return cacheDirectory;
    }

    public static boolean exists(String path) {
        // Paths must be relative and have no leading slash: "logs/a.txt" becomes
        // "<root>logs/a.txt".
        String targetPath = CoreIO.getAppDirectory() + path;

        return FileUtils.exists(targetPath);
    }

    /**
     * @param path - path where our file will be saved
     * @param data - data to be saved
     * @return the path of the saved file, or null if saving failed
     */
    public static String save(String path, byte[] data) {
        String targetPath = CoreIO.getAppDirectory() + path;

        return FileUtils.save(targetPath, data);
    }

    public static boolean delete(String path) {
        String targetPath = CoreIO.getAppDirectory() + path;

        return FileUtils.delete(targetPath);
    }

    public static byte[] read(String path) {
        String targetPath = CoreIO.getAppDirectory() + path;

        return FileUtils.read(targetPath);
    }
}
