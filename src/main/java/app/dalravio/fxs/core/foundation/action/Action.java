/*
 * An H5-triggered behaviour whose run method receives the whole JSON message, not only its
 * parameters.
 */
package app.dalravio.fxs.core.foundation.action;

/**
 * 由H5触发的具体行为
 */
public interface Action {

    String run(String paramsStr);
}
