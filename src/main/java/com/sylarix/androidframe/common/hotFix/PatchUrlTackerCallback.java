/*
 * Receives the PatchUrlInfo that checkPatch turns into a download decision.
 */
package com.sylarix.androidframe.common.hotFix;

public interface PatchUrlTackerCallback {
    void onResult(PatchUrlInfo urlInfo);
}
