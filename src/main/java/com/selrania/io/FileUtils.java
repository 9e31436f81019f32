package com.selrania.io;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.selrania.Core;
import com.selrania.logs.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Retrieves the state of the external storage (whether it's mounted or not).
     * @return true if it's ok to write into it, false otherwise
     */
    public static boolean isExternalStorageAvaliable() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Checks whether the app's internal files directory is writable.
     * @return true if it's ok to write into it, false otherwise
     */
    public static boolean isInternalStorageAvaliable() {
        Context appContext = Core.getApplicationContext();
        // Returns false until Core has an application context.
        if (appContext != null) {
            return appContext.getFilesDir().canWrite();
        }

        return false;
    }

    /**
     * Creates the entire directory structure of a path
     * @param path - path of the directory to be created
     * @return the supplied path
     */
    public static String createDirectory(String path) throws Exception {
        if(path == null || path.length() > 0) {
            new RuntimeException("PATH OF DIRECTORY EMPTY");
        }

        // A null path throws NullPointerException here, which is how CoreIO ends up logging that
        // no storage is available.
        File targetDirectory = new File(path);
        if (!targetDirectory.exists()) {
            // The mkdirs result is not checked, so the returned path does not prove the directory
            // exists.
            targetDirectory.mkdirs();
        }

        return path;
    }

    /**
     * Verifies if a directory is empty
     * @param path - Path where the directory to be analyzed is located
     * @return true if the directory is empty, false otherwise
     */
    public static boolean isDirectoryEmpty(String path) {
        // Also returns true for a missing path, a regular file, or a directory whose listing
        // fails.
        boolean isEmpty = true;

        try {
            File targetDir = new File(path);
            if (targetDir.exists() && targetDir.isDirectory()) {
                String[] content = targetDir.list();
                if (content != null && content.length != 0) {
                    isEmpty = false;
                }
            }
        } catch (Exception ex) {
        }

        return isEmpty;
    }
    /**
     * Verifies if a file exists.
     *
     * @param path - path where the file to be checked is located
     * @return true if it exists, false otherwise
     */
    public static boolean exists(String path) {
        boolean exists = false;
        try {
            // Any exception, such as one from a null path, yields false.
            File targetFile = new File(path);
            exists = targetFile.exists();

        } catch (Exception ex) {
        }

        return exists;
    }

    /**
     * @param path - path where our file will be saved
     * @param data - data to be saved
     * @return the path of the saved file, or null if saving failed
     */
    public static String save(String path, byte[] data) {
        FileOutputStream stream = null;
        try {
            // Opening without append truncates an existing file, so save always replaces the whole
            // content.
            stream = new FileOutputStream(path);
            stream.write(data);
            stream.flush();
        } catch(Exception ex) {
            Log.e("File::save: ", ex);
            // Any write failure, including null data, makes the method return null. A failure
            // while closing is ignored, and the path is still returned.
            path = null;
        } finally {
            if (stream != null){
                try {stream.close();} catch(IOException ex){}
            }
        }

        return path;
    }

    /**
     * Deletes the file located in the supplied path
     * @param path - the path where the file is located
     * @return true if everything went fine, false otherwise
     */
    public static boolean delete(String path) {
        boolean deleted = false;
        try {
            File targetFile = new File(path);
            if (targetFile.exists()) {
                deleted = targetFile.delete();
            }

        } catch (Exception ex) {
            Log.e("File::delete: ", ex);
        }

        return deleted;
    }

    /**
     * Retrieves the contained data inside a file
     * @param path - File path to be read
     * @return A byte[]  with file data
     */
    public static byte[] read(String path) {
        FileInputStream stream = null;
        ByteArrayOutputStream outStream = null;

        try {
            stream = new FileInputStream(path);
            outStream = new ByteArrayOutputStream();
            // Reads in 256-byte chunks until the end of the stream.
            byte[] buffer = new byte[256];
            int length;
            int counter = 0;
            while ((length = stream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
                counter += length;
            }
            // An empty file counts as a read failure, so callers get null for both missing and
            // empty files.
            if(counter == 0) throw new IOException("File "+path+" has invalid size (0)");
            return outStream.toByteArray();
        } catch(IOException ex) {
            Log.e("File::read: ", ex);
        } finally {
            if(outStream != null) {
                try {outStream.close();} catch(IOException ex){}
            }
            if(stream != null) {
                try {stream.close();} catch(IOException ex){}
            }
        }

        return null;
    }
    public static String getRealPathFromURI(Uri contentUri) {
        // Content URIs are resolved through the "_data" column, file URIs give their path, and any
        // other scheme returns the URI string unchanged.
        String scheme = contentUri.getScheme();

        if (scheme.compareTo("content") == 0 ) {
            Cursor cursor = Core.getApplicationContext().getContentResolver().query(contentUri, null,
                    null,       // WHERE clause; which rows to return (all rows)
                    null,       // WHERE clause selection arguments (none)
                    null);
            if (cursor == null) {
                return null;
            }
            try {
                int columnIndex = cursor.getColumnIndex("_data");
                if (columnIndex < 0 || !cursor.moveToFirst()) {
                    return null;
                }

                return cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        } else if (scheme.compareTo("file") == 0 ) {
            return  contentUri.getPath();
        } else {
            return contentUri.toString();
        }
    }
}
