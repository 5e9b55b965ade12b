/*
 * Holds the skin settings that BdLauncherExThemeApi reads through its static getters: a free flag,
 * a CUID string, a debug flag and whether themes apply to the launcher. Defaults are free, empty
 * CUID, not debug, and apply to launcher.
 */
package com.nd.hilauncherdev.thirdapi;

/**
 * 皮肤设置：是否免费、CUID、调试模式、是否应用到桌面
 */
public class BdLauncherExAppSkinSetting {

    private boolean Free = true;
    private String CUID = "";
    private boolean Debug = false;
    private boolean applyToLauncher = true;

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    public boolean isFree() {
        return Free;
    }

    public void setFree(boolean free) {
        Free = free;
    }

    public boolean isDebug() {
        return Debug;
    }

    public void setDebug(boolean debug) {
        Debug = debug;
    }

    public boolean isApplyToLauncher() {
        return applyToLauncher;
    }

    public void setApplyToLauncher(boolean applyToLauncher) {
        this.applyToLauncher = applyToLauncher;
    }
}
