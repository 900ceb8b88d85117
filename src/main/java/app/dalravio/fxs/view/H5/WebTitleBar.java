/*
 * Controls the web title bar through four views given as a list by position: back, title, share,
 * then the container. setTitleBean applies a whole JsPageBean, and the single setters change one
 * part at a time. The back button's visibility also serves as the record of whether back
 * navigation is offered.
 */
package app.dalravio.fxs.view.H5;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalravio.fxs.model.bean.H5.JsPageBean;

import com.sylarix.androidframe.common.text.StringUtils;

import java.util.List;

public class WebTitleBar {
    private View titleBar;
    private TextView backTv;
    private TextView titleTv;
    private ImageView shareIv;
    /**
     * The list must hold at least four views in the order above. A wrong order throws
     * ClassCastException, and a shorter list throws IndexOutOfBoundsException.
     */
    public WebTitleBar(@NonNull List<View> titleViews){
        backTv = (TextView) titleViews.get(0);
        titleTv = (TextView) titleViews.get(1);
        shareIv = (ImageView) titleViews.get(2);
        titleBar = titleViews.get(3);
    }

    public void setVisible(boolean visible){
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void setTitleBean(JsPageBean jsPageBean){
        setShowGoBack(jsPageBean.isCanGoBack());
        setTitle(jsPageBean.getTitle());
        setShowShare(jsPageBean.isHasPageShare());
        // The container's visibility is set last, after the back button, title and share icon are
        // updated.
        setVisible(jsPageBean.isShowTitle());
    }

    /**
     * 标题文本显示不能超过12个字
     */
    public void setTitle(String title){
        // An empty title leaves the previous text in place. Titles longer than 12 characters keep
        // their first 12 plus "...", so a 20-character title shows as 15 characters.
        if (!StringUtils.isEmpty(title)) {
            if (title != null && title.length() > 12) {
                title = title.substring(0, 12) + "...";
            }
            titleTv.setText(title);
        }
    }

    public void setShowShare(boolean isShow){
        if (isShow) {
            shareIv.setVisibility(View.VISIBLE);
        } else {
            shareIv.setVisibility(View.GONE);
        }
    }

    public void setShowGoBack(boolean isShow){
        if (isShow) {
            backTv.setVisibility(View.VISIBLE);
        } else {
            backTv.setVisibility(View.GONE);
        }
    }

    public boolean canGoBack(){
        // True only after setShowGoBack(true), or after setTitleBean with canGoBack set. The
        // WebView's history is not checked.
        return backTv.getVisibility()==View.VISIBLE;
    }
}
