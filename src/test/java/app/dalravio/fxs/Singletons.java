package app.dalravio.fxs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

/**
 * The app's singletons outlive a test in Robolectric's sandbox: reset() forgets them, from the
 * test side, so each test starts like a fresh process.
 */
public final class Singletons {

    /**
     * Class and field names are resolved by reflection on every reset. A renamed field fails every
     * test in setUp with NoSuchFieldException. Clearing sLastReq makes the payment poll wait for a
     * new request.
     */
    private static final String[][] FIELDS = {
            {"app.dalravio.fxs.core.Constants", "sLoginBean"},
            {"app.dalravio.fxs.user.UserManager", "sManager"},
            {"app.dalravio.fxs.model.api.RequestApi", "requestApi"},
            {"app.dalravio.fxs.share.ShareManager", "sShareManager"},
            {"app.dalravio.fxs.core.ComponentsContainer", "sContainer"},
            {"com.sylarix.androidframe.common.hotFix.HotFixManager", "sHotFixManager"},
            {"com.sylarix.businessframe.common.permission.PermissionCenter", "sPermissionCenter"},
            {"com.tencent.mm.opensdk.openapi.IWXAPI", "sLastReq"},
            {"com.umeng.message.PushAgent", "sInstance"},
            {"com.umeng.message.MessageSharedPrefs", "sInstance"},
    };

    private Singletons() {
    }

    public static void reset() throws Exception {
        for (String[] f : FIELDS) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // Static fields, so the target object is null.
            field.set(null, null);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // ButterKnife's click debounce is static and re-enabled by a posted task a test may not run
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Otherwise the first click in a test can be swallowed, because the last click of an
        // earlier test left it disabled.
        enabled.set(null, true);
    }
}
