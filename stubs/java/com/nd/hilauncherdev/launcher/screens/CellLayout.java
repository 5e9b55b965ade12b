package com.nd.hilauncherdev.launcher.screens;

/**
 * Stand-in for the host launcher's workspace screen (CellLayout) and its CellInfo; only the
 * type names are used here (ShortcutMenuInterface).
 */
public class CellLayout {

	public static class CellInfo {
	}
}
