/*
 * Receives each recognised H5 message as its type, 1 to 4, together with the full raw JSON string.
 */
package app.dalravio.fxs.core.foundation.h5Message;

public interface H5MessageCallback {
    void doCallback(int type, String params);
}
