/*
 * Public-field holder for hot ring and ring message strings plus a ring count, with a
 * three-argument constructor and a toString listing all three.
 */
package com.lz.smart.music.bean;

public class RingInfor
{
	public String hotRingMsg;
	public String ringMsg;
	public int ringCount;
	
	
	public RingInfor(){
		
	}
	
	public RingInfor(String hotRing,String ring,int ringCount){
		this.hotRingMsg = hotRing;
		this.ringMsg = ring;
		this.ringCount = ringCount;
	}

	@Override
	public String toString() {
		return "RingInfor [hotRingMsg=" + hotRingMsg + ", ringMsg=" + ringMsg + ", ringCount=" + ringCount + "]";
	}
	
}
