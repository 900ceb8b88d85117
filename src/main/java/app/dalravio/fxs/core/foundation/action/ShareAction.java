/*
 * Builds a share payload from five required string fields of the message: shareTitle,
 * shareContent, sharePicture, shareUrl and shareMultiPictures. It hands the payload to the share
 * manager with the container's context. If any field is missing, getString throws, nothing is
 * shared, and null is returned.
 */
package app.dalravio.fxs.core.foundation.action;

import app.dalravio.fxs.core.ComponentsContainer;
import app.dalravio.fxs.share.ShareManager;

import org.json.JSONObject;

import umeng.sdk.share.ShareContent;

public class ShareAction implements Action {

    @Override
    public String run(String params) {
        try {
            JSONObject jobj = new JSONObject(params);
            ShareContent content = new ShareContent();
            content.setTitle(jobj.getString("shareTitle"));
            content.setContent(jobj.getString("shareContent"));
            content.setImageDesc(jobj.getString("sharePicture"));
            content.setTargetUrl(jobj.getString("shareUrl"));
            content.setExtra(jobj.getString("shareMultiPictures"));

            ShareManager.getInstance().share(ComponentsContainer.getInstance().getContext(), content, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
