/*
 * Answers H5 queries for app information, keyed by the integer messageType in the JSON message.
 * Only type 1 is supported: it returns the screen width and height in pixels and the title bar
 * height. Any other type, or bad JSON, yields null. onCreate must run first so that the container
 * reference is set.
 */
package app.dalravio.fxs.core.foundation.appMessage;

import android.util.DisplayMetrics;

import app.dalravio.fxs.core.ComponentsContainer;
import app.dalravio.fxs.core.LifeCycle;

import com.sylarix.androidframe.common.dimens.DimensUtil;

import org.json.JSONObject;

/**
 * <b>典型的调用例子</b>
 * <code>
 * JSONObject o = new JSONObject();
 * o.put("messageType",1);
 * o.toString();
 * </code>
 */
public class AppMessageProvider implements LifeCycle {

    private static final int UNKNOWN = -1;
    private static final int PROVID_SCREEN_INFO = 1;


    private ComponentsContainer mContainer;


    public void onCreate() {
        mContainer = ComponentsContainer.getInstance();
    }

    public void onDestroy() {
        mContainer = null;
    }


    public String provide(String mesg) {
        int type = parseType(mesg);

        String ret = null;
        switch (type) {
            case PROVID_SCREEN_INFO:
                String messageTemplate = "{\"width\":%d,\"height\":%d,\"titleHeight\":%d}";
                DisplayMetrics dm = mContainer.getContext().getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // 标题栏高度, 固定为44dp
                int titleHeight = DimensUtil.dpToPixels(mContainer.getContext(),44);
                // For a 1080 by 1920 screen this gives
                // {"width":1080,"height":1920,"titleHeight":N}, where N is 44dp converted to
                // pixels.
                ret = String.format(messageTemplate, width, height, titleHeight);

                break;
            case UNKNOWN:
            default:
                break;
        }

        return ret;
    }


    private int parseType(String mesg) {
        int type = UNKNOWN;
        try {
            JSONObject json = new JSONObject(mesg);
            type = json.getInt("messageType");

            // Every value other than 1 becomes UNKNOWN, so provide needs only the one case.
            if (type != PROVID_SCREEN_INFO) {
                type = UNKNOWN;
            }

        } catch (Exception e) {
            e.printStackTrace();
            type = UNKNOWN;
        }

        return type;
    }


}
