package com.nd.hilauncherdev.kitset.fileselector;

import android.view.View;

/**
 * 文件选择器点选文件时的回调
 */
public interface FileClickCallback {

    /**
     * @param file 选中的文件（toString()为路径）
     */
    Object onClickFile(View view, Object file);
}
