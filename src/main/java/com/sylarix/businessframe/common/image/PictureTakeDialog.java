/*
 * Bottom-anchored, full-width dialog with take-photo, pick-from-album and cancel buttons that
 * hands the first two choices to a PictureTaker. The constructor supplies layout and style, then
 * calls init(), which sets the content view before it looks up the buttons.
 */
package com.sylarix.businessframe.common.image;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sylarix.androidframe.customView.dialog.BaseDialog;
import com.sylarix.businessframe.R;

/**
 * 底部弹出: 拍照, 从相册选择, 取消
 */
public class PictureTakeDialog extends BaseDialog {

    private PictureTaker pictureTaker;
    private View.OnClickListener onCancelListener;

    public PictureTakeDialog(Activity activity, PictureTaker pictureTaker) {
        super(activity, R.layout.dialog_picture_take, R.style.dialog_bottom);
        this.pictureTaker = pictureTaker;
        init();
    }

    @Override
    public void init() {
        // The content view must exist before findViewById, which is why super.init() comes first.
        super.init();
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is set to the full display width in pixels.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_album).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the camera or gallery opens with the dialog already
        // closed.
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            pictureTaker.takePhoto();
        } else if (id == R.id.btn_pick_album) {
            pictureTaker.pickPhoto();
        } else if (onCancelListener != null) {
            onCancelListener.onClick(v);
        }
    }
}
