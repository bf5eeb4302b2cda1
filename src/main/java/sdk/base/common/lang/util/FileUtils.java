package sdk.base.common.lang.util;

import java.io.File;

/**
 * File and path checks.
 */
public class FileUtils {

    /**
     * True when the file exists and is a regular file.
     */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile();
    }

    /**
     * True when the path is not blank and names an existing file or directory.
     */
    public static boolean isValidPath(String path) {
        return path != null && path.trim().length() > 0 && new File(path).exists();
    }
}
