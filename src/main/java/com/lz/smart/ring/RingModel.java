/*
 * Holds one ring's catalogue data as nine String fields, each with a plain getter and setter.
 * Nothing is validated or converted, and every field stays null until its setter is called.
 */
package com.lz.smart.ring;

/** 封装彩铃名称，编号，描述，歌手等信息 */

public class RingModel {

  private String resName;	 //彩铃名称
  /**
   * Kept as a String, so any leading zeros in the number are preserved.
   */
  private String resNo;		 //彩铃编号
  private String resSinger;	 //彩铃歌手
  private String restype;	 //彩铃类型
  private String resFileUrl; //彩铃文件地址

  private String labelDesc;  //铃声标签描述
  /**
   * The price is stored as text; callers must parse it before doing arithmetic.
   */
  private String ringprice;  //铃声单价
  private String opertype;   //操作类型
  /**
   * The expiry date is stored exactly as set, with no date parsing or checking.
   */
  private String ringexpiredate; //有效期

  public String getResName() {
	return resName;
}

public void setResName(String resName) {
	this.resName = resName;
}

public String getResSinger() {
	return resSinger;
}

public void setResSinger(String resSinger) {
	this.resSinger = resSinger;
}

public String getResNo() {
	return resNo;
}

public void setResNo(String resNo) {
	this.resNo = resNo;
}

public String getResFileUrl() {
	return resFileUrl;
}

public void setResFileUrl(String resFileUrl) {
	this.resFileUrl = resFileUrl;
}

public String getLabelDesc() {
	return labelDesc;
}

public void setLabelDesc(String labelDesc) {
	this.labelDesc = labelDesc;
}

public String getRestype() {
	return restype;
}

public void setRestype(String restype) {
	this.restype = restype;
}

public String getRingprice() {
	return ringprice;
}

public void setRingprice(String ringprice) {
	this.ringprice = ringprice;
}

public String getOpertype() {
	return opertype;
}

public void setOpertype(String opertype) {
	this.opertype = opertype;
}

public String getRingexpiredate() {
	return ringexpiredate;
}

public void setRingexpiredate(String ringexpiredate) {
	this.ringexpiredate = ringexpiredate;
}

}
