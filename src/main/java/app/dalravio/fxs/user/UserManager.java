/*
 * Keeps one process-wide user record. initialize restores it from shared preferences, and every
 * login and logout writes it back as JSON. getInstance creates the single instance lazily under a
 * class lock, so the Context passed by the first caller is kept for all later preference reads and
 * writes. Call initialize before isLogin or getUser; until then mUser stays null and isLogin
 * returns false.
 */
package app.dalravio.fxs.user;

import android.content.Context;

import com.sylarix.androidframe.common.sharedPreference.PreferencesUtils;
import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.framework.model.JsonAnalysis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserManager {
    /**
     * Shared-preferences key that holds the serialized UserBean.
     */
    private static final String KEY_USER_BEAN = "key_user_bean";
    private Context mContext;
    private UserBean mUser;

    public static UserManager getInstance(Context context) {
        if (sManager == null) {
            synchronized (UserManager.class) {
                if (sManager == null) {
                    sManager = new UserManager(context);
                }
            }
        }
        return sManager;
    }

    private UserManager(Context context) {
        mContext = context;
    }

    public void initialize() {
        String userInfo = PreferencesUtils.getStringValue(mContext, KEY_USER_BEAN);
        // When nothing is stored, mUser keeps its current value, so on first run it stays null.
        if (!StringUtils.isEmpty(userInfo)) {
            JsonAnalysis<UserBean> jsonAnalysis = new JsonAnalysis<>();
            mUser = jsonAnalysis.fromJson(userInfo, UserBean.class);
        }
    }

    public void login(String userName, String psw) {
        // An existing bean is reused, so any fields of an earlier record that login does not set
        // are saved again unchanged.
        if (mUser == null) {
            mUser = new UserBean();
        }

        // Login time is written as 14 digits with no separators: year, month, day, hour, minute,
        // second, in the device's locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String loginTime = simpleDateFormat.format(new Date());
        mUser.setLoginTime(loginTime);
        mUser.setUserName(userName);
        mUser.setPassword(psw);
        mUser.login();

        JsonAnalysis<UserBean> jsonAnalysis = new JsonAnalysis<>();
        String userInfo = jsonAnalysis.toJson(mUser);

        PreferencesUtils.putStringPreferences(mContext, KEY_USER_BEAN, userInfo);
    }

    /**
     * Does nothing when no user was ever restored or logged in. Otherwise the record is kept and
     * saved again in its logged-out state rather than removed.
     */
    public void logout() {
        if (mUser != null) {
            mUser.logout();

            JsonAnalysis<UserBean> jsonAnalysis = new JsonAnalysis<>();
            String userInfo = jsonAnalysis.toJson(mUser);

            PreferencesUtils.putStringPreferences(mContext, KEY_USER_BEAN, userInfo);
        }
    }

    public boolean isLogin() {
        return mUser != null && mUser.isLogin();
    }

    public UserBean getUser() {
        return mUser;
    }

    private static UserManager sManager;
}
