package com.nd.hilauncherdev.kitset.util.timepicker;

/**
 * Stand-in for the host launcher's wheel picker widget; only the type name is used here
 * (OnWheelChangedListener, OnWheelScrollListener).
 */
public class WheelView {
}
