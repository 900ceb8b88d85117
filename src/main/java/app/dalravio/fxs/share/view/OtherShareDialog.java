/*
 * Bottom-anchored, full-width picker dialog that adds one inflated item per platform to a
 * LinearLayout from its layout. Each item is a TextView with the platform title and its icon drawn
 * below the text. onDataCreate builds the items and onResume shows the dialog. Tapping a text
 * closes the dialog and passes that platform to onPlatformClick; the close icon only dismisses.
 */
package app.dalravio.fxs.share.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalravio.fxs.R;

import java.util.List;

import umeng.sdk.share.view.BaseShareUi;

public class OtherShareDialog extends BaseShareUi{

    private Context mContext;
    private Dialog mShareWindow;

    public OtherShareDialog(Context context, ItemDataGenerator itemDataGenerator) {
        super(itemDataGenerator);
        mContext = context;
        mShareWindow = new Dialog(context, R.style.dialog_bottom);
        mShareWindow.getWindow().setGravity(Gravity.BOTTOM);
        mShareWindow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mShareWindow.setContentView(R.layout.dialog_other_share);
        WindowManager.LayoutParams layoutParams = mShareWindow.getWindow().getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        mShareWindow.getWindow().setAttributes(layoutParams);
        ImageView ivCancel = (ImageView) mShareWindow.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareWindow.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        mShareWindow.show();
    }

    @Override
    protected void onDataCreate(List<ItemData> itemDatas) {
        LinearLayout llItemContainer = (LinearLayout) mShareWindow.findViewById(R.id.ll_item_container);
        for (final ItemData d : itemDatas) {
            View item = View.inflate(mContext, R.layout.item_share, null);
            TextView tv = (TextView) item.findViewById(R.id.tv_item);
            tv.setText(d.title);
            // Only iconRes is used, in the bottom slot; a 0 id leaves that side without a
            // drawable, and the icon drawable field is not read here.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, d.iconRes);
            llItemContainer.addView(item);
            // The listener sits on the TextView rather than the whole inflated item, so only the
            // text area reacts to taps.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareWindow.dismiss();
                    onPlatformClick(d.platform);
                }
            });
        }
    }
}
