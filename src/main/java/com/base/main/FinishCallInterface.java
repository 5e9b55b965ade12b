/*
 * A one-method callback that NDWebView takes from NDWebViewClient and keeps.
 */
package com.base.main;

public interface FinishCallInterface
{
	public void callFinish();
}
