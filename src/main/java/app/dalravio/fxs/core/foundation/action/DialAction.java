/*
 * Opens the phone dialer prefilled with the number from the message's "telephone" field. It checks
 * the CALL_PHONE permission through the permission center, but does the same thing whether the
 * permission is granted or refused.
 */
package app.dalravio.fxs.core.foundation.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.dalravio.fxs.core.ComponentsContainer;

import com.sylarix.androidframe.common.permission.PermissionCallBack;
import com.sylarix.businessframe.common.permission.PermissionCenter;

import org.json.JSONObject;

public class DialAction implements Action {

    @Override
    public String run(String params) {
        try {
            JSONObject jobj = new JSONObject(params);
            String phoneNum = jobj.getString("telephone");
            // The container's context is cast to Activity, so a non-Activity context ends in the
            // catch block and nothing is shown.
            final Activity activity = (Activity) ComponentsContainer.getInstance().getContext();

            PermissionCenter.getInstance().checkPermission(activity, new PermissionCallBack() {
                @Override
                public void onSuccess(String permission) {
                    // The number is appended to "tel:", so "123" becomes tel:123; the user still
                    // has to press call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    activity.startActivity(intent);
                }

                @Override
                public void onfail(String permission) {
                    // 拨号盘无需此权限
                    onSuccess(permission);
                }
            }, Manifest.permission.CALL_PHONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
