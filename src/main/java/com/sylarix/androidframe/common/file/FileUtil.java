/*
 * Resolves paths under the app's internal or external files directory and moves, copies, decodes
 * and encodes files there. NormalFileUtil builds File objects relative to the chosen root,
 * ImageFileUtil does the same under an images subfolder, and the top-level helpers copy streams,
 * move files and read or write bitmaps. Image reading decodes bounds first, picks a power-of-two
 * sample size, then scales the result down to fit the limits.
 */
package com.sylarix.androidframe.common.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: 应用存储下的普通文件与图片文件
 */
public class FileUtil {

    private static final String IMAGE_DIR = "images";

    /**
     * true picks getExternalFilesDir(null), false the internal files directory.
     */
    private static File getRoot(Context context, boolean external) {
        return external ? context.getExternalFilesDir(null) : context.getFilesDir();
    }

    public static class NormalFileUtil {

        /**
         * 获取应用存储下的文件, 并创建其上级目录
         */
        public static File obtainNormalFile(Context context, String path, boolean external) {
            File file = new File(getRoot(context, external), path);
            // Only parent directories are created; the file itself is neither created nor
            // truncated.
            file.getParentFile().mkdirs();
            return file;
        }

        /**
         * 查找文件或目录, 不存在返回null
         */
        public static File findNormalFile(Context context, String path, boolean external) {
            File file = new File(getRoot(context, external), path);
            // Matches both files and directories.
            return file.exists() ? file : null;
        }

        /**
         * 查找目录, 不存在返回null
         */
        public static File findFileDir(Context context, String path, boolean external) {
            File dir = new File(getRoot(context, external), path);
            return dir.isDirectory() ? dir : null;
        }

        public static File makeFileDir(Context context, String path, boolean external) {
            File dir = new File(getRoot(context, external), path);
            // An existing directory is left as it is; the path is returned whether or not creation
            // succeeded.
            dir.mkdirs();
            return dir;
        }
    }

    public static class ImageFileUtil {

        public static File obtainImageFile(Context context, String path, boolean external) {
            // Example: path a.jpg resolves to images/a.jpg under the chosen root.
            return NormalFileUtil.obtainNormalFile(context, IMAGE_DIR + File.separator + path, external);
        }
    }

    /**
     * 剪切文件
     */
    public static boolean crop(File from, File to) {
        // renameTo is the fast path; it can fail, for example across file systems, and that
        // failure triggers the copy.
        if (from.renameTo(to)) {
            return true;
        }
        try {
            // Copy, then delete; the return value reports whether the source was removed, and an
            // IOException leaves the source in place.
            writeStream2File(new FileInputStream(from), to);
            return from.delete();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把流写入文件, 并关闭流
     */
    public static void writeStream2File(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        // Copies in 8 KB chunks until read returns -1.
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Both streams are closed here, so the caller gives up ownership of in.
        in.close();
        out.close();
    }

    /**
     * 读取图片并等比缩小到maxWidth x maxHeight以内, 失败返回null
     */
    public static Bitmap readImageFromFile(File file, BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Null options get a fresh instance; passed options are modified, including
        // inJustDecodeBounds and inSampleSize.
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A non-positive size means the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample while both halved sizes still reach the limits. Example: 4000x3000
        // with limits 1000x1000 stops at 2, since 4 would give 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio keeps the aspect. Continuing the example, 2000x1500 gives min(0.5,
        // 0.667) = 0.5, so the result is 1000x750.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Never upscales; an image already within the limits is returned as decoded.
        if (scale >= 1) {
            return bitmap;
        }
        // Each side is kept at least 1 pixel.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * 保存图片, png文件按png保存, 其它按jpg
     */
    public static boolean writeImage2File(Bitmap bitmap, File file) {
        // The suffix check is case-sensitive, so a .PNG name is saved as JPEG.
        Bitmap.CompressFormat format = file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            boolean result = bitmap.compress(format, 90, out);
            out.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
