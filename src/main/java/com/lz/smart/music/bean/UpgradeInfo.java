/*
 * Holds one module's upgrade entry; getEqualsString gives a key for comparing entries, and
 * toString gives a readable dump.
 */
package com.lz.smart.music.bean;

/**
 * 升级信息 (一个模块)
 */
public class UpgradeInfo {

	private String module;
	private String modulevsn;
	private String checkcode;
	private String code;
	private String msg;
	private String url;
	private String check;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getModulevsn() {
		return modulevsn;
	}

	public void setModulevsn(String modulevsn) {
		this.modulevsn = modulevsn;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public void setCheck(String check) {
		this.check = check;
	}

	/**
	 * Joins module, modulevsn and code with colons: player, 3 and 0 give player:3:0. An unset
	 * field shows as null.
	 */
	public String getEqualsString() {
		return module + ":" + modulevsn + ":" + code;
	}

	@Override
	public String toString() {
		// Lists every field except check.
		return "UpgradeInfo{module=" + module + ", modulevsn=" + modulevsn + ", code=" + code
				+ ", url=" + url + ", checkcode=" + checkcode + ", msg=" + msg + "}";
	}
}
