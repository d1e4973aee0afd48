/* Stand-in for the host's file-name helpers. */
package com.yy.mobile.util;

public final class FileUtil {
    private FileUtil() {
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getBaseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
