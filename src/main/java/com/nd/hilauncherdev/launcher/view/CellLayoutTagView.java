/*
 * Declares a hit test for whether a point in cell coordinates touches the view.
 */
package com.nd.hilauncherdev.launcher.view;

public interface CellLayoutTagView {
    public boolean isOnTouchSelfView(float xInCell, float yInCell);
}
