/*
 * Downloads several pictures and saves each under a wechat folder in image storage. Once every
 * download has finished, whether it loaded or not, the saved paths and the content text go to
 * WeChatMultiImageShareUtil for one Moments post. The picture URLs arrive as one comma-separated
 * string in the content's extra field. Downloads finish asynchronously, so progress lives in two
 * instance fields that each listener updates and the last completion resets. The ShareCallback is
 * not used.
 */
package umeng.sdk.share.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sylarix.androidframe.common.file.FileUtil;
import com.sylarix.androidframe.common.image.ImageLoaderManager;
import com.sylarix.androidframe.common.system.WeChatMultiImageShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import umeng.sdk.share.ShareCallback;
import umeng.sdk.share.ShareContent;

public class WeChatMultiPicsShareEngine implements IShareEngine {
    /**
     * Absolute paths of the pictures saved so far in the current batch. It is created on the first
     * successful save and set back to null once the batch ends.
     */
    private List<String> filePaths;
    /**
     * Number of pictures finished in the current batch, loaded or not. Each completion compares it
     * with picUrls.length to find the last one, which then resets it to 0. Every batch started on
     * this instance shares this counter.
     */
    private int completeCount = 0;

    @Override
    public void share(final Context context, final ShareContent content, final ShareCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context 必须为activity的子类");
        }

        // The extra field must hold a non-null String of comma-separated picture URLs.
        String pics = (String) content.getExtra();
        try {
            final String[] picUrls = pics.split(",");
            // One URL or an empty string splits into a single element, so nothing loads or shares
            // unless at least two URLs are given.
            if (picUrls.length > 1) {
                for (String picUrl : picUrls) {
                    ImageLoaderManager.getImageLoader(context).loadImage(picUrl,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    // Failures and cancellations count toward completion as a
                                    // picture that didn't load, so the last one still shares.
                                    onLoadingComplete(s, view, null);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                                    try {
                                        completeCount++;
                                        if (loadedImage != null) {
                                            int index = s.lastIndexOf(File.separator);
                                            String fname;
                                            if (index == -1) {
                                                fname = s;
                                            } else {
                                                fname = s.substring(index);
                                            }
                                            // The file is obtained with true as its last argument
                                            // and the bitmap is written into it. Two URLs ending
                                            // in the same name therefore map to the same file.
                                            File shareFile = FileUtil.ImageFileUtil.obtainImageFile(context, String.format("wechat/%s", fname), true);
                                            FileUtil.writeImage2File(loadedImage, shareFile);
                                            if (filePaths == null) {
                                                filePaths = new ArrayList<>(picUrls.length);
                                            }
                                            filePaths.add(shareFile.getAbsolutePath());
                                        }
                                    } finally {
                                        // 所有图片处理完毕后统一分享到朋友圈
                                        if (completeCount == picUrls.length) {
                                            // If every picture failed, filePaths is still null and
                                            // no share is started.
                                            if (filePaths != null && filePaths.size() > 0) {
                                                WeChatMultiImageShareUtil weChatMultiImageShareUtil = new WeChatMultiImageShareUtil((Activity) context);
                                                weChatMultiImageShareUtil.shareToWeChatCircle(content.getContent(), filePaths);
                                            }
                                            // Clearing both fields lets the engine run another
                                            // batch. For example, with three URLs the third
                                            // completion sees completeCount equal to 3, shares,
                                            // and then resets.
                                            filePaths = null;
                                            completeCount = 0;
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    onLoadingComplete(s, view, null);
                                }
                            });
                }
            }

        } catch (PatternSyntaxException e) {
            // Only PatternSyntaxException is caught here. It is printed and the method returns
            // without sharing.
            e.printStackTrace();
        }
    }
}
