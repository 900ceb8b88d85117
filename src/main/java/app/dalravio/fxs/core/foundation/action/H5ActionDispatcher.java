/*
 * Maps a numeric actionType to an Action class name and creates a new instance for each message by
 * reflection. It posts that instance's run call to a Handler, so the work runs on the thread that
 * called onCreate. onCreate must run first because it builds both the table and the Handler, and
 * registerAction can then add or replace entries.
 */
package app.dalravio.fxs.core.foundation.action;

import android.os.Handler;

import app.dalravio.fxs.core.LifeCycle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>H5 Action分发器</p>
 * <p><b>典型调用</b><br/>
 * H5对应的json为<br/>
 * <code>JSONObject o= new JSONObject();</code><br/>
 * <code>o.put("actionType",1);</code><br/>
 * </p>
 */
public class H5ActionDispatcher implements LifeCycle {

    private Map<Integer, String> mActions;
    private Handler mHandler;

    @Override
    public void onCreate() {
        mActions = new HashMap<>();

        mActions.put(1, DialAction.class.getName());
        mActions.put(2, ShareAction.class.getName());
        mActions.put(3, WechatPayAction.class.getName());

        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        mActions = null;
        mHandler = null;
    }


    /**
     * 根据类型获得并转发到不同的类执行
     *
     * @param mesg 类型 和参数
     * @return 始终返回null
     */
    public String dispatch(final String mesg) {
        int type = parseType(mesg);
        if (type == -1) {
            // Reached for unparsable JSON, a missing actionType or a value of -1; the exception
            // leaves dispatch and goes to the bridge method.
            throw new IllegalArgumentException("不存在这种类型：" + type);
        }

        // An unregistered type gives a null name, and Class.forName(null) throws; the catch
        // swallows that, so the case ends in the RuntimeException below.
        String className = mActions.get(type);

        Action action = null;
        try {
            // Each registered class needs a public no-argument constructor and must implement
            // Action.
            action = (Action) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (action == null) {
            throw new RuntimeException("无法处理这种类型：" + type);
        }
        final Action finalAction = action;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finalAction.run(mesg);
            }
        });
        return null;
    }

    private int parseType(String mesg) {
        int type = -1;
        try {
            JSONObject json = new JSONObject(mesg);
            type = json.getInt("actionType");
            if (type <= 0 && type > 3) {
                type = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = -1;
        }

        return type;
    }

    public void registerAction(int type, String clazz) {
        mActions.put(type, clazz);
    }


}
