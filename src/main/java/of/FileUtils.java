/*
 * Deletes single files and whole directory trees with java.io.File.
 */
package of;

import java.io.File;

public final class FileUtils {
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    // Deletes the directory and everything under it.
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recursion empties each subdirectory first, because File.delete removes only
                // empty directories. The result reflects only the delete of the top directory.
                if (child.isDirectory()) {
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
