/*
 * Bottom-anchored, full-width share dialog for a product that lists platform items and can show an
 * extra tip line. Items are inflated into a LinearLayout from the layout, and each TextView shows
 * the title with iconRes drawn below. Tapping one closes the dialog and passes the platform to
 * onPlatformClick. setTipInfo works only on views from the constructor's layout, so it can be
 * called any time after construction.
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

public class ProductShareDialog extends BaseShareUi {

    private Context mContext;
    private Dialog mShareWindow;

    public ProductShareDialog(Context context, ItemDataGenerator itemDataGenerator) {
        super(itemDataGenerator);
        mContext = context;
        mShareWindow = new Dialog(context, R.style.dialog_bottom);
        mShareWindow.getWindow().setGravity(Gravity.BOTTOM);
        mShareWindow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mShareWindow.setContentView(R.layout.dialog_product_share);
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
            // Only iconRes is used, in the bottom slot; a 0 id draws nothing there.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, d.iconRes);
            llItemContainer.addView(item);
            // The TextView, not the whole inflated item, takes the tap.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareWindow.dismiss();
                    onPlatformClick(d.platform);
                }
            });
        }
    }

    /**
     * Shows the tip text as given and also puts it in place of %s in the description sentence; for
     * example, tip "5" appears where %s stands.
     */
    public void setTipInfo(String tip){
        TextView tvTip = (TextView) mShareWindow.findViewById(R.id.tv_tip);
        TextView tvTipDesc = (TextView) mShareWindow.findViewById(R.id.tv_desc);
        tvTip.setText(tip);
        String raw = String.format("只要分享改商品给好友购买，你就能赚到至少%s元的佣金哦~",tip);
        tvTipDesc.setText(raw);
    }
}
