/*
 * Immutable pair of a process id and a process name, produced by RunScript.getPsResult.
 */
package com.nd.hilauncherdev.kitset.util.elec;

/**
 * ps命令输出的一行：进程id与进程名
 */
public class PsRow {

	private final int pid;

	private final String cmd;

	public PsRow(int pid, String cmd) {
		this.pid = pid;
		this.cmd = cmd;
	}

	public int getPid() {
		return pid;
	}

	/** 进程名（应用进程即包名） */
	public String getCmd() {
		return cmd;
	}
}
