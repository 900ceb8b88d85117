/*
 * Activity base that sets the layout and then calls initView() and initData() in that order, keeps
 * a reusable progress dialog, and forwards every permission result to PermissionCenter. The setup
 * runs only through the three-argument onCreate, which subclasses call themselves.
 */
package com.sylarix.androidframe.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.sylarix.businessframe.common.permission.PermissionCenter;

/**
 * Activity基类: 设置布局后依次调用initView()和initData(), 提供加载框, 并把权限申请结果交给PermissionCenter
 */
public class BaseActivity extends Activity {

    /**
     * The subclass's simple name, so each screen logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    private ProgressDialog loadingDialog;

    /**
     * @param layoutResId 布局
     * @param reserved    保留, 传0
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResId, int reserved) {
        super.onCreate(savedInstanceState);
        // The layout is set first so initView() can find views, and initData() runs only after
        // they exist; reserved is not read.
        setContentView(layoutResId);
        initView();
        initData();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void startLoading() {
        // Created once and reused across calls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        // Repeated calls while the dialog is showing do nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void stopLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards all results; PermissionCenter ignores request codes other than its own.
        PermissionCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
