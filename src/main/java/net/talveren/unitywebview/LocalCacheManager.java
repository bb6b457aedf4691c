/*
 * Serves files for a web view from a cache folder under the app's files directory. Callers pass
 * relative paths to exists or open, and both resolve them through resolveInCacheRoot, which
 * confines them to that folder.
 */
package net.talveren.unitywebview;

import android.content.Context;

import com.mellelia.common.AssetsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.brisarex.android.libs.UtilsLog;

public class LocalCacheManager {
    private static final String CACHE_DIRECTORY = "CustomCache";
    private Context mContext = null;
    private static final String TAG = "LocalCacheManager";
    /**
     * Computed once in the constructor, so later lookups reuse the same cache root.
     */
    private File mCacheRootDir = null;


    public LocalCacheManager(Context context) {
        mContext = context;
        mCacheRootDir = new File(mContext.getFilesDir().getAbsoluteFile(), CACHE_DIRECTORY);
    }

    /**
     * The source is the assets folder with the cache folder's name, and the destination is the app
     * files directory.
     */
    public void copyFilesFromAssets() throws IOException {
        AssetsUtils.copyFiles(mContext.getAssets(), CACHE_DIRECTORY, mContext.getFilesDir().getAbsoluteFile());
    }

    public boolean exists(String filePath) {
        File file = resolveInCacheRoot(filePath);
        // Paths that resolve outside the cache root, and folders, count as missing.
        return file != null && file.isFile();
    }

    public InputStream open(String filePath) throws FileNotFoundException {
        UtilsLog.printdLog(TAG, "file open:" + filePath);
        // Resolution fails with null for a path such as "../x", so the open is refused before any
        // file is touched.
        File file = resolveInCacheRoot(filePath);
        if (file == null) {
            throw new FileNotFoundException(filePath);
        }
        InputStream is = new FileInputStream(file);

        return is;
    }

    private File resolveInCacheRoot(String filePath) {
        File file = new File(mCacheRootDir, filePath);
        try {
            String root = mCacheRootDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending the separator stops a sibling like ".../CustomCacheX/a" from passing the
            // prefix test against ".../CustomCache".
            if (path.equals(root) || path.startsWith(root + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            // A path that cannot be made canonical falls through and is treated as outside the
            // root.
            UtilsLog.printdLog(TAG, "file resolve failed:" + filePath);
        }
        return null;
    }

}
