/*
 * Supplies patch info by passing a PatchUrlInfo to the given callback.
 */
package com.sylarix.androidframe.common.hotFix;

public interface IPatchUrlTacker {
    void tack(PatchUrlTackerCallback urlPatchCallback);
}
