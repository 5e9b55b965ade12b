/*
 * An installation record. newInstallation stamps the current time, the version from TelephoneUtil
 * and Constant.channel, so appContext and channel must already be set.
 */
package com.nd.analytics.internal.entity;

import com.nd.analytics.internal.Constant;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;

/**
 * 某天的安装记录：时间及当时的版本与渠道
 */
public class Installation {

	public long time;
	public String version;
	public String channel;

	public static Installation newInstallation() {
		Installation installation = new Installation();
		installation.time = System.currentTimeMillis();
		installation.version = TelephoneUtil.getVersionName(Constant.appContext);
		installation.channel = Constant.channel;
		return installation;
	}
}
