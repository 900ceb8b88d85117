/*
 * Holds one version update's data: a version code, a description and whether the update is forced.
 * It is a plain get/set bean with no checks, so a new instance has code 0, a null description and
 * forced false.
 */
package com.sylarix.businessframe.common.versionUpdate;

/**
 * 版本更新信息
 */
public class UpdataInfoModel {

    private int versionCode;
    private String description;
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
