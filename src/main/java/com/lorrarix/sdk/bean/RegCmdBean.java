/*
 * Pairs a data string with its command strings; both public fields start null.
 */
package com.lorrarix.sdk.bean;

public class RegCmdBean {
	public String data;
	public String[] cmds; // 对应的自定义命令
}
