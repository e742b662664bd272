package com.zenbeno.libs.utils.rxtool;

import android.os.Environment;

import java.io.File;

/**
 * Files and folders.
 */
public class RxFileTool {

    public static File getFileByPath(String filePath) {
        // Null or blank paths give null, so every method here treats them as no file.
        return filePath == null || filePath.trim().length() == 0 ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /**
     * Makes the folder (and its parents) when it is missing.
     */
    public static void initDirectory(String dirPath) {
        createOrExistsDir(dirPath);
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean createOrExistsDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        if (dir == null) return false;
        // A plain file already at the path gives false; mkdirs also creates missing parents.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Deletes the folder with everything in it; true when it is gone (or was never there).
     */
    public static boolean deleteDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        // Contents go first because File.delete fails on a folder that is not empty.
        return deleteDirFiles(dir) && dir.delete();
    }

    /**
     * Deletes everything inside the folder and keeps the folder; true when all of it went.
     */
    public static boolean deleteDirFiles(File dir) {
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        // listFiles gives null on an I/O error; that case counts as empty and returns true.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Stops at the first failure: what was deleted before it stays deleted, and
                    // the rest stays.
                    if (!deleteDirFiles(file) || !file.delete()) return false;
                } else if (!file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Bytes taken by the file, or by everything in the folder; 0 when missing.
     */
    public static long getFileAllSize(String path) {
        return size(getFileByPath(path));
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long total = 0;
        // A null listing counts as empty, adding 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * Free space of the external storage, formatted (e.g. "12.30GB").
     */
    public static String getFreeSpace() {
        File dir = Environment.getExternalStorageDirectory();
        // The nearest folder that exists stands for the storage it is on.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return RxFormatTool.byte2FitSize(dir == null ? 0 : dir.getUsableSpace());
    }
}
