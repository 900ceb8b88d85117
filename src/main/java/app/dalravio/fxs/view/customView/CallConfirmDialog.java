/*
 * Builds a cancelable two-button dialog from the dialog_call_confirm layout, sized 255 dp wide
 * with content height. After construction, callers set the title, both button labels and both
 * click listeners.
 */
package app.dalravio.fxs.view.customView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.dalravio.fxs.R;

import com.sylarix.androidframe.common.dimens.DimensUtil;
import com.sylarix.androidframe.customView.dialog.BaseDialog;

/**
 * 拨打电话确认对话框
 */

public class CallConfirmDialog extends BaseDialog {

    private View customView;
    private TextView titleTv;
    private Button confirmBtn;
    private Button keepBtn;

    public CallConfirmDialog(Activity context) {
        super(context);
        setCancelable(true);
        // Inflated with no parent view, so the window attributes set below decide the dialog's
        // size.
        customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_call_confirm, null);
        setContentView(customView);

        titleTv = (TextView) customView.findViewById(R.id.titleTv);
        confirmBtn = (Button) customView.findViewById(R.id.confirmBtn);
        keepBtn = (Button) customView.findViewById(R.id.keepBtn);

        WindowManager.LayoutParams params = getWindow().getAttributes();//窗体的属性
        // 255 dp is converted to pixels through DimensUtil. The height follows the content.
        params.width = DimensUtil.dpToPixels(context, 255.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Left empty because button clicks go to the listeners passed to setConfirmListener and
     * setKeepListener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Exposes the inflated root so callers can look up further views in it.
     */
    public View getCustomView() {
        return customView;
    }

    public void setCustomTitle(String title) {
        titleTv.setText(title);
    }

    public void setConfirmText(String text) {
        confirmBtn.setText(text);
    }

    public void setKeepText(String text) {
        keepBtn.setText(text);
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        confirmBtn.setOnClickListener(onClickListener);
    }

    public void setKeepListener(View.OnClickListener onClickListener) {
        keepBtn.setOnClickListener(onClickListener);
    }
}
