package com.nd.hilauncherdev.shop.shop3;

/**
 * 详情页大图的异步加载，与AsyncImageLoader相同（缓存、UI线程回调）
 */
public class AsyncImageLoaderDetail extends AsyncImageLoader {
}
