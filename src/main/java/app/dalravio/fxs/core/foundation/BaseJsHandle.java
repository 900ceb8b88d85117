/*
 * Exposes three JavaScript-callable entry points to an H5 page and forwards each raw JSON string
 * to one helper: getAppMessage to the provider, action to the action dispatcher, and postH5Message
 * to the message receiver. The dispatcher and provider only work after onCreate, which starts the
 * three helpers in order. onDestroy stops them and nulls the fields, so any bridge call after that
 * throws NullPointerException. Native code subscribes to H5 messages through addMessageCallback,
 * which goes straight to the receiver.
 */
package app.dalravio.fxs.core.foundation;

import android.webkit.JavascriptInterface;

import app.dalravio.fxs.core.JSHandle;
import app.dalravio.fxs.core.foundation.action.H5ActionDispatcher;
import app.dalravio.fxs.core.foundation.appMessage.AppMessageProvider;
import app.dalravio.fxs.core.foundation.h5Message.H5MessageCallback;
import app.dalravio.fxs.core.foundation.h5Message.H5MessageReciever;

import com.sylarix.androidframe.common.log.Debug;

/**
 * <p>
 * 提供javascript与app交互的基本能力
 * </p>
 * <p/>
 * 这个类是回调控制器，它把回调分发到具体的方法中
 */
public class BaseJsHandle extends JSHandle {

    private H5ActionDispatcher mActionDispatcher;
    private H5MessageReciever mMessageReciever;
    private AppMessageProvider mProvider;

    /**
     * 创建组件
     */
    public BaseJsHandle() {
        mActionDispatcher = new H5ActionDispatcher();
        mMessageReciever = new H5MessageReciever();
        mProvider = new AppMessageProvider();
    }

    @Override
    public void onCreate() {
        mActionDispatcher.onCreate();
        mMessageReciever.onCreate();
        mProvider.onCreate();
    }

    @Override
    public void onDestroy() {
        mActionDispatcher.onDestroy();
        mMessageReciever.onDestroy();
        mProvider.onDestroy();

        // Once these are null, every method here that uses a helper throws NullPointerException.
        mActionDispatcher = null;
        mMessageReciever = null;
        mProvider = null;
    }

    @Override
    public void addJsHandle(JSHandle handle) {

    }

    /**
     * 根据类型返回对应的app信息
     *
     * @param mesg 此参数内有类型,参数等
     * @return 返回给H5的信息, 无法处理的类型返回null
     */
    @JavascriptInterface
    public String getAppMessage(String mesg) {
        Debug.d("JSHandle", mesg);

        // JavaScript gets null back whenever the provider does not recognise the messageType.
        return mProvider.provide(mesg);
    }

    /**
     * 根据类型执行应用提供给js的行为
     *
     * @param mesg 此参数内有类型,参数等
     * @return 返回null
     */
    @JavascriptInterface
    public String action(String mesg) {
        Debug.d("JSHandle", mesg);

        // Methods marked @JavascriptInterface are called by the WebView on a background thread,
        // and dispatch only posts the work and returns null, so an Action's own result never
        // reaches JavaScript.
        return mActionDispatcher.dispatch(mesg);
    }

    /**
     * H5调用native的消息
     *
     * @param mesg 此参数内有类型,参数等
     * @return 返回null
     */
    @JavascriptInterface
    public String postH5Message(String mesg) {
        Debug.d("JSHandle", mesg);

        return mMessageReciever.onRecive(mesg);
    }

    /**
     * 注册接收H5消息的回调
     *
     * @param callback 消息回调
     */
    public void addMessageCallback(H5MessageCallback callback) {
        mMessageReciever.addCallback(callback);
    }
}
