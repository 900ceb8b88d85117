/*
 * Bottom-anchored, full-width picker dialog that lays platforms out in rows of five, with thin
 * dividers between rows. The constructor builds and sizes the Dialog, onDataCreate fills its
 * container from the item list, and onResume shows it. Tapping an item closes the dialog and
 * passes that item's platform to onPlatformClick; the cancel button only closes it.
 */
package app.dalravio.fxs.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalravio.fxs.R;

import com.sylarix.androidframe.common.dimens.DimensUtil;

import java.util.List;

import umeng.sdk.share.view.BaseShareUi;

public class DefaultShareDialog extends BaseShareUi {

    private Context context;
    private Dialog shareWindow;

    public DefaultShareDialog(Context context, ItemDataGenerator itemDataGenerator) {
        super(itemDataGenerator);
        this.context = context;
        shareWindow = new Dialog(context, R.style.dialog_bottom);
        shareWindow.getWindow().setGravity(Gravity.BOTTOM);
        shareWindow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        shareWindow.setContentView(R.layout.dialog_default_share);
        // Forces the window to the full screen width in pixels, read from the context's display
        // metrics; together with bottom gravity and a transparent window background, only the
        // layout's own background shows.
        WindowManager.LayoutParams layoutParams = shareWindow.getWindow().getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        shareWindow.getWindow().setAttributes(layoutParams);
        // Cancel only dismisses; no platform is passed on.
        Button btnCancel = (Button) shareWindow.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWindow.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        shareWindow.show();
    }

    /**
     * 每行5个条目，行与行之间插入分隔线
     */
    @Override
    protected void onDataCreate(List<ItemData> itemDatas) {
        // Rows and dividers are appended to this container from the dialog layout.
        LinearLayout llItemContainer = (LinearLayout) shareWindow.findViewById(R.id.ll_item_container);
        // Ceiling of size / 5: 7 items gives 7 % 5 = 2, so 7 / 5 + 1 = 2 rows; 10 items give 2
        // rows; 0 items give 0 rows and nothing is added.
        int rowNum = itemDatas.size() % 5 == 0 ? itemDatas.size() / 5 : itemDatas.size() / 5 + 1;
        int itemIndex = 0;
        for (int i = 0; i < rowNum; i++) {
            LinearLayout llRow = new LinearLayout(context);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llRow.setOrientation(LinearLayout.HORIZONTAL);
            llRow.setLayoutParams(rowParams);
            // Every row after the first gets a 0.5 dp grey divider above it, with a 15 dp top
            // margin and 10 dp side margins.
            if (i != 0) {
                View rowDiv = new View(context);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensUtil.dpToPixels(context, 0.5f));
                dividerParams.topMargin = DimensUtil.dpToPixels(context, 15.0f);
                dividerParams.leftMargin = DimensUtil.dpToPixels(context, 10.0f);
                dividerParams.rightMargin = DimensUtil.dpToPixels(context, 10.0f);
                rowDiv.setBackgroundColor(Color.parseColor("#DDDDDD"));
                rowDiv.setLayoutParams(dividerParams);
                llItemContainer.addView(rowDiv);
                // Set after setLayoutParams, relying on rowParams being the same object the row
                // keeps.
                rowParams.topMargin = DimensUtil.dpToPixels(context, 15.0f);
            }
            llItemContainer.addView(llRow);
            int len;
            // Only the last row can be short: with 7 items, row index 1 gets len = 7 − 1 × 5 = 2.
            if (i == rowNum - 1) {
                len = itemDatas.size() - i * 5;
            } else {
                len = 5;
            }
            // Always creates five cells of width 0 and weight 1, so each takes a fifth. Cells past
            // len stay empty, which keeps a short last row aligned with the columns above.
            for (int j = 0; j < 5; j++) {
                FrameLayout flItem = new FrameLayout(context);
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                flItem.setLayoutParams(cellParams);
                if (j < len) {
                    View item = View.inflate(context, R.layout.layout_base_share_item, null);
                    ImageView ivIcon = (ImageView) item.findViewById(R.id.iv_item_icon);
                    TextView tvName = (TextView) item.findViewById(R.id.tv_item_name);
                    // itemIndex only advances for filled cells, so across rows it stays the
                    // running position in itemDatas.
                    final ItemData itemData = itemDatas.get(itemIndex);
                    tvName.setText(itemData.title);
                    // A positive resource id wins; otherwise the drawable in icon is used.
                    if (itemData.iconRes > 0) {
                        ivIcon.setImageResource(itemData.iconRes);
                    } else {
                        ivIcon.setImageDrawable(itemData.icon);
                    }
                    FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    item.setLayoutParams(itemParams);
                    flItem.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses first, then hands the platform on.
                            shareWindow.dismiss();
                            onPlatformClick(itemData.platform);
                        }
                    });
                    itemIndex++;
                }
                llRow.addView(flItem);
            }
        }
    }

}
