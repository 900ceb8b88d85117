/*
 * Builds a share picker from an array of platforms: show asks the ItemDataGenerator for one
 * ItemData per platform and hands the list to the subclass. The subclass then displays it in
 * onResume. When the user taps an item, the subclass calls onPlatformClick, which forwards the
 * platform to the listener set through setOnShareItemClickListener.
 */
package umeng.sdk.share.view;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import umeng.sdk.share.Platform;

public abstract class BaseShareUi implements IShareUi {

    private OnShareItemClickListener itemClickListener;
    private ItemDataGenerator itemDataGenerator;

    public BaseShareUi(ItemDataGenerator itemDataGenerator) {
        this.itemDataGenerator = itemDataGenerator;
    }

    @Override
    public final void setOnShareItemClickListener(OnShareItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public final void show(Platform[] platforms) {
        List<ItemData> itemDatas = new ArrayList<>();
        // A null platforms array throws NullPointerException here. Platforms for which the
        // generator returns null are skipped, so the list can be shorter than the array, or empty.
        for (Platform platform : platforms) {
            ItemData itemData = itemDataGenerator.generate(platform);
            if (itemData != null) {
                // the item always carries the platform it was generated for
                if (itemData.platform != platform) {
                    itemData.platform = platform;
                }
                itemDatas.add(itemData);
            }
        }
        // The list is delivered before onResume runs, so subclasses can build their views before
        // displaying them.
        onDataCreate(itemDatas);
        onResume();
    }

    protected void onPlatformClick(Platform platform) {
        // Clicks that happen before a listener is set are silently dropped.
        if (itemClickListener != null) {
            itemClickListener.onShareItemClick(platform);
        }
    }

    protected abstract void onDataCreate(List<ItemData> datas);

    protected abstract void onResume();

    public static class ItemData {
        public int iconRes;
        public Drawable icon;
        public String title;
        public Platform platform;
    }

    public interface ItemDataGenerator {

        ItemData generate(Platform platform);
    }
}
