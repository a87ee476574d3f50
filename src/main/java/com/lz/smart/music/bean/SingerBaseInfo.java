/*
 * Public-field pair of a singer's id and name strings, with no methods.
 */
package com.lz.smart.music.bean;

public class SingerBaseInfo
{
	public String singerid;
	public String singername;
}
