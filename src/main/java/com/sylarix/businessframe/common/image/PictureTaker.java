/*
 * Launches the camera or gallery from an activity. On result it decodes the image, scales it to
 * maxWidth, saves a JPEG copy under tempDir in external app storage, and passes the bitmap, or
 * null, to the listener. The activity must route its onActivityResult here, and cameraFile is
 * shared between takePhoto and that callback. scaledUri keeps the last saved file.
 */
package com.sylarix.businessframe.common.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylarix.androidframe.common.file.FileUtil;

import java.io.File;

/**
 * 拍照或从相册选图, 缩放到最大宽度以内保存到临时目录, 并把图片交给监听者(取消或无法读取时为null)
 */
public class PictureTaker {

    private static final int REQUEST_TAKE_PHOTO = 0x51;
    private static final int REQUEST_PICK_PHOTO = 0x52;

    private Activity activity;
    private String tempDir;
    /**
     * This default means no width limit, so images are not downscaled unless a limit is set.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private OnTakePictureListener onTakePictureListener;
    private File cameraFile;
    private Uri scaledUri;

    public PictureTaker(Activity activity, String tempDir) {
        this.activity = activity;
        this.tempDir = tempDir;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setOnTakePictureListener(OnTakePictureListener onTakePictureListener) {
        this.onTakePictureListener = onTakePictureListener;
    }

    public Uri getScaledUri() {
        return scaledUri;
    }

    /**
     * 拍照, 照片写入临时目录
     */
    public void takePhoto() {
        cameraFile = FileUtil.NormalFileUtil.obtainNormalFile(activity, tempDir + "/camera.jpg", true);
        // Removes the previous shot so that a cancelled capture leaves no file and yields null.
        cameraFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 从相册选图
     */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Only the two request codes above are handled; resultCode is not checked, so cancellation
     * shows up as a missing file or missing data.
     */
    public void onActivityResult(Intent data, int requestCode) {
        File source;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            source = cameraFile;
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            source = data == null || data.getData() == null ? null : copyPicked(data.getData());
        } else {
            return;
        }
        Bitmap bitmap = null;
        if (source != null && source.exists()) {
            // The height limit is Integer.MAX_VALUE, so the sample loop never doubles and only
            // width scaling applies. Example: maxWidth 720 and a 1440x1920 photo give scale 0.5,
            // so 720x960.
            bitmap = FileUtil.readImageFromFile(source, null, maxWidth, Integer.MAX_VALUE);
        }
        if (bitmap != null) {
            File scaled = FileUtil.NormalFileUtil.obtainNormalFile(activity,
                    tempDir + "/scaled_" + System.currentTimeMillis() + ".jpg", true);
            FileUtil.writeImage2File(bitmap, scaled);
            // Updated only on success; after a failure, getScaledUri still returns the earlier
            // file.
            scaledUri = Uri.fromFile(scaled);
        }
        if (onTakePictureListener != null) {
            // The listener is called even on failure, with null.
            onTakePictureListener.onPictureTaked(bitmap);
        }
    }

    private File copyPicked(Uri uri) {
        // A fixed name without extension; each pick overwrites the previous copy.
        File picked = FileUtil.NormalFileUtil.obtainNormalFile(activity, tempDir + "/picked", true);
        try {
            FileUtil.writeStream2File(activity.getContentResolver().openInputStream(uri), picked);
            return picked;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnTakePictureListener {
        void onPictureTaked(Bitmap bitmap);
    }
}
