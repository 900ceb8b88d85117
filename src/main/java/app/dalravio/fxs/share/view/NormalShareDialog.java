/*
 * Bottom-anchored, full-width picker dialog that shows platforms in a GridView backed by an inner
 * adapter. The adapter starts with an empty list; onDataCreate swaps in the real items and
 * refreshes the grid, and onResume shows the dialog. A tap reads the ItemData at that position
 * from the adapter, closes the dialog and passes the platform to onPlatformClick. The cancel
 * button only closes it.
 */
package app.dalravio.fxs.share.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalravio.fxs.R;

import java.util.ArrayList;
import java.util.List;

import umeng.sdk.share.view.BaseShareUi;

public class NormalShareDialog extends BaseShareUi {

    private Context context;
    private Dialog shareWindow;
    private ItemAdapter itemAdapter;

    public NormalShareDialog(Context context, ItemDataGenerator itemDataGenerator) {
        super(itemDataGenerator);
        this.context = context;
        shareWindow = new Dialog(context, R.style.dialog_bottom);
        shareWindow.getWindow().setGravity(Gravity.BOTTOM);
        shareWindow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        shareWindow.setContentView(R.layout.dialog_normal_share);
        WindowManager.LayoutParams layoutParams = shareWindow.getWindow().getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        shareWindow.getWindow().setAttributes(layoutParams);
        GridView gvContent = (GridView) shareWindow.findViewById(R.id.gv_content);
        // Starts empty so the grid can be attached before any items exist.
        itemAdapter = new ItemAdapter(null);
        gvContent.setAdapter(itemAdapter);
        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the item through the adapter, so the position maps to the same list that
                // getView drew from.
                BaseShareUi.ItemData itemData = (BaseShareUi.ItemData) adapterView.getAdapter().getItem(position);
                shareWindow.dismiss();
                onPlatformClick(itemData.platform);
            }
        });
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

    @Override
    protected void onDataCreate(List<ItemData> itemDatas) {
        itemAdapter.setItemDatas(itemDatas);
    }

    private class ItemAdapter extends BaseAdapter {
        private List<ItemData> itemDatas;

        /**
         * A null list becomes an empty one, so getCount returns 0 instead of failing.
         */
        ItemAdapter(List<ItemData> itemDatas) {
            this.itemDatas = itemDatas;
            if (this.itemDatas == null) {
                this.itemDatas = new ArrayList<>();
            }
        }

        /**
         * Keeps the given list reference and notifies the grid so it redraws with the new items.
         */
        public void setItemDatas(List<ItemData> itemDatas) {
            this.itemDatas = itemDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return itemDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return itemDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (view == null) {
                view = View.inflate(context, R.layout.layout_base_share_item, null);
                holder = new ViewHolder();
                holder.ivItemIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
                holder.tvName = (TextView) view.findViewById(R.id.tv_item_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ItemData itemData = itemDatas.get(i);
            holder.tvName.setText(itemData.title);
            // A positive resource id wins; otherwise the drawable in icon is used.
            if (itemData.iconRes > 0) {
                holder.ivItemIcon.setImageResource(itemData.iconRes);
            } else {
                holder.ivItemIcon.setImageDrawable(itemData.icon);
            }
            return view;
        }

        private class ViewHolder {
            ImageView ivItemIcon;
            TextView tvName;
        }
    }
}
