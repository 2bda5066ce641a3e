/*
 * File helpers for external storage and app assets: one call builds and creates a fixed folder
 * under the external storage root, another copies each top-level asset into a target directory
 * through the shared stream copier, and a third removes a path and, when asked, everything beneath
 * it. The methods share no state and can be called in any order.
 */
package app.compat;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * Builds the path as the storage root, a separator and examplebox, e.g. /storage/emulated/0
     * gives /storage/emulated/0/examplebox; mkdirs also creates any missing parent folders, and
     * the path is returned whether or not creation took place.
     */
    public static String ensureExternalDir() {
        String dirPath = StringBuilderJoiner.joinInto(
                new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()),
                File.separator,
                "examplebox"
        );

        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dirPath;
    }

    /**
     * Copies in 1024-byte reads until read returns -1, writing only the bytes actually read, so
     * 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed here; that stays with the
     * caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

    /**
     * Copies each entry listed at the asset root into targetDir under the same name; an
     * IOException while opening or writing one entry is swallowed and the loop moves on to the
     * next.
     */
    public static void copyAssetsTo(Context context, File targetDir) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException ignored) {
        }

        for (String filename : files) {
            try (InputStream in = assetManager.open(filename)) {
                File outFile = new File(targetDir, filename);

                // On API level 34 and above an existing target is deleted before it is rewritten;
                // below that, FileOutputStream truncates the existing file in place.
                if (Build.VERSION.SDK_INT >= 34 && outFile.exists()) {
                    outFile.delete();
                }

                try (OutputStream out = new FileOutputStream(outFile)) {
                    copyStream(in, out);
                    out.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Works depth-first: children of a directory are always removed, because the recursion passes
     * true, while path itself is deleted only when deleteAll is true. So deleteAll false empties a
     * directory but keeps it. A null or empty path returns at once, and any exception is printed
     * and ends the walk.
     */
    public static void deleteRecursively(String path, boolean deleteAll) {
        if (TextUtils.isEmpty(path)) return;

        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    deleteRecursively(children[i].getAbsolutePath(), true);
                }
            }
            // A directory is deleted only once it is empty, since File.delete cannot remove a
            // directory that still has entries.
            if (deleteAll && (!file.isDirectory() || file.listFiles().length == 0)) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
