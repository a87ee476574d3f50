/*
 * Plain holder for three strings, sn, appno and check, set together by the three-argument
 * constructor or one at a time by setters, with no checks or defaults.
 */
package com.lz.smart.music.bean;

public class AppInfo {
	
	private String sn;
	private String appno;
	private String check;
	public AppInfo() {
		
	}
	public AppInfo(String sn,String appno,String check){
		this.sn = sn;
		this.appno = appno;
		this.check = check;
		
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getAppno() {
		return appno;
	}
	public void setAppno(String appno) {
		this.appno = appno;
	}
	public String getCheck() {
		return check;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	

}
