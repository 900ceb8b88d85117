/*
 * Dialog base that sets a layout in init() and leaves click handling to subclasses through
 * View.OnClickListener.
 */
package com.sylarix.androidframe.customView.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 对话框基类, 子类处理点击
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private int layoutResId;

    /**
     * layoutResId stays 0 with this constructor.
     */
    public BaseDialog(Activity activity) {
        super(activity);
    }

    public BaseDialog(Activity activity, int layoutResId, int themeResId) {
        super(activity, themeResId);
        this.layoutResId = layoutResId;
    }

    /**
     * 设置布局, 由子类在构造时调用
     */
    public void init() {
        setContentView(layoutResId);
    }
}
