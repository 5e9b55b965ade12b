package com.nd.hilauncherdev.launcher.touch;

/**
 * Stand-in for the host launcher's drag-and-drop target; only the type name is used here
 * (ShortcutMenuInterface).
 */
public interface DropTarget {
}
