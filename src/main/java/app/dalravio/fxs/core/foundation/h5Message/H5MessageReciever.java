/*
 * Reads the messageType of each H5 message and, for types 1 to 4, passes the type and the raw JSON
 * to every registered callback in registration order. Callbacks can be added before or after
 * onCreate, because the list is created lazily. onDestroy drops them all, and a message is
 * discarded if its type is unknown or no callbacks are registered.
 */
package app.dalravio.fxs.core.foundation.h5Message;

import app.dalravio.fxs.core.LifeCycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 接收H5发来的消息并分发给注册的回调
 */
public class H5MessageReciever implements LifeCycle {


    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_USER_MESG = 1;
    public static final int TYPE_NOTIFY_LOGONT = 2;
    public static final int TYPE_PAGE_MESG = 3;
    public static final int TYPE_PAY_RESULT = 4;


    private List<H5MessageCallback> mCallbacks;


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        mCallbacks = null;
    }


    /**
     * 接受到 H5的message分发
     */
    public String onRecive(String messageContent) {
        int type = parseType(messageContent);
        if (type != TYPE_UNKNOW && mCallbacks != null) {
            for (H5MessageCallback callback : mCallbacks) {
                // Callbacks run synchronously on the caller's thread; a callback that throws stops
                // the rest and the exception leaves onRecive.
                callback.doCallback(type, messageContent);
            }
        }
        return null;
    }


    /**
     * 增加回调
     */
    public void addCallback(H5MessageCallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<>();
        }
        // Duplicates are not filtered, so a callback added twice is called twice for each message.
        mCallbacks.add(callback);
    }


    private int parseType(String msg) {
        int type = TYPE_UNKNOW;
        try {
            JSONObject json = new JSONObject(msg);
            int mesgType = json.getInt("messageType");
            // Only the four known values pass through; anything else, including bad JSON, stays
            // TYPE_UNKNOW.
            switch (mesgType) {
                case TYPE_USER_MESG:
                    type = TYPE_USER_MESG;
                    break;
                case TYPE_NOTIFY_LOGONT:
                    type = TYPE_NOTIFY_LOGONT;
                    break;
                case TYPE_PAGE_MESG:
                    type = TYPE_PAGE_MESG;
                    break;
                case TYPE_PAY_RESULT:
                    type = TYPE_PAY_RESULT;
                    break;
                case TYPE_UNKNOW:
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }


}
