/*
 * Wraps the Umeng PushAgent for one Context. initPushAgent starts and enables push, then binds a
 * user alias. disablePush turns push off. register sets foreground notification display, registers
 * the device, and installs the message and notification-click handlers. Each public method fetches
 * the agent again if the field is null. A successful enable is saved in the SDK's
 * MessageSharedPrefs. The other callbacks only log or do nothing.
 */
package umeng.sdk.push;

import android.content.Context;

import com.sylarix.androidframe.common.log.Debug;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

public class PushCenter {
    /**
     * Alias type sent with each alias that addUmengAlias binds.
     */
    public static final String ALIAS_TYPE = "kUMessageAliasTypeTaobao";
    private Context context;
    PushAgent mPushAgent;

    /**
     * On success, records in the SDK's shared preferences that push is enabled.
     */
    public IUmengCallback mEnableCallback = new IUmengCallback() {
        @Override
        public void onSuccess() {
            MessageSharedPrefs.getInstance(context).setIsEnabled(true);
        }

        @Override
        public void onFailure(String s, String s1) {

        }
    };

    public IUmengCallback disableCallback = new IUmengCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String s, String s1) {

        }
    };

    public PushCenter(Context context) {
        this.context = context;
        mPushAgent = PushAgent.getInstance(context);
    }

    /**
     * Binds the alias on a new background thread using its own PushAgent lookup. Exceptions are
     * printed and swallowed, and the result is only logged.
     */
    private void addUmengAlias(final String alias) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final PushAgent mPushAgent = PushAgent.getInstance(context);
                    mPushAgent.addAlias(alias, ALIAS_TYPE, new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String s) {
                            Debug.i("消息推送", "isSuccess:" + isSuccess + "," + s);
                            if (isSuccess) {
                                Debug.i("消息推送", "alias was set successfully.");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void initPushAgent(String alias) {
        if (mPushAgent == null) mPushAgent = PushAgent.getInstance(context);
        // onAppStart is called before enable and before the alias is bound.
        mPushAgent.onAppStart();
        mPushAgent.enable(mEnableCallback);
        // Starts the alias thread without waiting for enable's callback, so the two may finish in
        // either order.
        addUmengAlias(alias);
    }

    public void disablePush() {
        if (mPushAgent == null) mPushAgent = PushAgent.getInstance(context);
        mPushAgent.disable(disableCallback);
    }

    public void register(UmengMessageHandler messageHandler, UmengNotificationClickHandler umengNotificationClickHandler, boolean onForeground) {
        if (mPushAgent == null) mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDebugMode(false);
        mPushAgent.setNotificaitonOnForeground(onForeground);//消息在app运行状态下的通知展示方式控制; 参数true为应用在前台时会弹出通知，false时不弹出
        // The callback only logs the device token or the two failure strings; nothing is stored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Debug.i("友盟推送", "device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Debug.i("友盟推送", "s == " + s + " , s1 == " + s1);
            }
        });

        // Both handlers are installed right after register is called, without waiting for its
        // callback.
        setMessageHandler(messageHandler);
        setNotificationClickHandler(umengNotificationClickHandler);
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        if (mPushAgent == null) mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setMessageHandler(messageHandler);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler umengNotificationClickHandler) {
        if (mPushAgent == null) mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);
    }
}
