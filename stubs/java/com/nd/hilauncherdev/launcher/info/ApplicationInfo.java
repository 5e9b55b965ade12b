package com.nd.hilauncherdev.launcher.info;

/**
 * Stand-in for the host launcher's application item model; only the "new install" mark is used
 * here (ClickStateUI).
 */
public class ApplicationInfo {

	public boolean isNewInstall;
}
