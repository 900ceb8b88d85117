/*
 * Supplies the icon and label shown for each platform in the picker. Seven known platforms get a
 * fixed mipmap icon and a Chinese title; any other platform gets an item carrying only its
 * platform, with no icon or title set here.
 */
package app.dalravio.fxs.share.view;

import app.dalravio.fxs.R;

import umeng.sdk.share.Platform;
import umeng.sdk.share.view.BaseShareUi;

public class DefaultItemDataGenerator implements BaseShareUi.ItemDataGenerator {
    @Override
    public BaseShareUi.ItemData generate(Platform platform) {
        // A new item on each call, so entries never share state with each other.
        BaseShareUi.ItemData itemData = new BaseShareUi.ItemData();
        itemData.platform = platform;

        if (platform == Platform.QQ) {
            itemData.iconRes = R.mipmap.ic_share_qq;
            itemData.title = "QQ";
        } else if (platform == Platform.QZONE) {
            itemData.iconRes = R.mipmap.ic_share_qqspace;
            itemData.title = "QQ空间";
        } else if (platform == Platform.WEIXIN) {
            itemData.iconRes = R.mipmap.ic_share_wechat;
            itemData.title = "微信好友";
        } else if (platform == Platform.WEIXIN_CIRCLE) {
            itemData.title = "朋友圈";
            itemData.iconRes = R.mipmap.ic_share_friendcircle;
        } else if (platform == Platform.SINA) {
            itemData.iconRes = R.mipmap.ic_share_sinamicroblog;
            itemData.title = "新浪微博";
        } else if (platform == Platform.WECHAT_MULTI) {
            itemData.iconRes = R.mipmap.ic_share_wechat_muti;
            itemData.title = "图片分享";
        } else if (platform == Platform.COPY_URL) {
            itemData.title = "复制链接";
            itemData.iconRes = R.mipmap.ic_share_copy_url;
        }

        return itemData;
    }
}
