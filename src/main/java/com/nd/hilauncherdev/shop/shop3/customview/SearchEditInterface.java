/*
 * Lets a search view show or hide its clear button.
 */
package com.nd.hilauncherdev.shop.shop3.customview;

interface SearchEditInterface {
	public void hideBtn();

	public void showBtn();
}
