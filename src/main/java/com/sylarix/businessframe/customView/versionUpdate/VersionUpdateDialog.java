/*
 * Shows a dialog that can't be cancelled, listing an update's version and description, with a
 * close icon, a cancel button and an update button. The constructor stores the activity and the
 * model, then calls init to bind the views. The close icon and the cancel button notify the
 * listener's onCancel. The update button first asks for write-external-storage permission and
 * passes the model to onUpdate only when the permission is granted. Every handled click dismisses
 * the dialog.
 */
package com.sylarix.businessframe.customView.versionUpdate;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.androidframe.common.dimens.DimensUtil;
import com.sylarix.androidframe.common.permission.PermissionCallBack;
import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.customView.dialog.BaseDialog;
import com.sylarix.businessframe.R;
import com.sylarix.businessframe.common.image.ShapeCenter;
import com.sylarix.businessframe.common.permission.PermissionCenter;
import com.sylarix.businessframe.common.versionUpdate.UpdataInfoModel;

public class VersionUpdateDialog extends BaseDialog {
    /**
     * Kept for the permission check in onClick, which is given this activity.
     */
    private Activity activity;

    private OnUpdateListener onUpdateListener;
    /**
     * Read by init for the version text, description and force flag, and passed unchanged to
     * onUpdate.
     */
    private UpdataInfoModel updateInfoBean;

    public OnUpdateListener getOnUpdateListener() {
        return onUpdateListener;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }


    public VersionUpdateDialog(Activity context, UpdataInfoModel updateInfoBean) {
        super(context, R.layout.dialog_version_update, R.style.dialog_common);
        this.activity = context;
        this.updateInfoBean = updateInfoBean;

        // Outside touches and the back key do not close the dialog, so it is normally closed
        // through its own icon or buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Runs after updateInfoBean is assigned because init reads it straight away.
        init();
    }

    @Override
    public void init() {
        super.init();

        ImageView closeIv = (ImageView) findViewById(R.id.dialog_version_update_close_iv);
        closeIv.setOnClickListener(this);
        TextView versionTv = (TextView) findViewById(R.id.dialog_version_update_version_tv);
        // Appending an empty string turns the version code into a String before setText.
        versionTv.setText(updateInfoBean.getVersionCode() + "");

        TextView contentTv = (TextView) findViewById(R.id.dialog_version_update_content_tv);
        StringUtils.setText(contentTv, updateInfoBean.getDescription());

        Button cancelBtn = (Button) findViewById(R.id.dialog_version_update_cancel_btn);
        cancelBtn.setOnClickListener(this);
        ShapeCenter.getInstance().setMainColorFrame(cancelBtn, DimensUtil.dpToPixels(getContext(), 3.0F));
        // For a forced update only the cancel button is hidden; the close icon stays visible and
        // still calls onCancel.
        if (updateInfoBean.isForceUpdate()) {
            cancelBtn.setVisibility(View.GONE);
        }

        Button updateBtn = (Button) findViewById(R.id.dialog_version_update_btn);
        updateBtn.setOnClickListener(this);
        ShapeCenter.getInstance().setMainColorFull(updateBtn, DimensUtil.dpToPixels(getContext(), 3.0F));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_version_update_close_iv || id == R.id.dialog_version_update_cancel_btn) {
            if (onUpdateListener != null) onUpdateListener.onCancel();
            dismiss();
        } else if (id == R.id.dialog_version_update_btn) {
            // onUpdate runs only inside the success callback, which may arrive after the dismiss
            // below. If permission is denied, the listener is not notified at all.
            PermissionCenter.getInstance().checkPermission(activity, new PermissionCallBack() {
                @Override
                public void onSuccess(String permission) {
                    if (onUpdateListener != null) onUpdateListener.onUpdate(updateInfoBean);
                }

                @Override
                public void onfail(String permission) {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dismiss();
        }
    }

    public interface OnUpdateListener {

        void onUpdate(UpdataInfoModel updateInfo);

        void onCancel();
    }
}
