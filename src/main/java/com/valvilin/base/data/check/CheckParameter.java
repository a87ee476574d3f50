package com.valvilin.base.data.check;

/**
 * 校验参数: the value type 1 gives a check value as Base64, any other as hex.
 */
public class CheckParameter {

	/**
	 * Defaults to 2, so a fresh parameter gives hex.
	 */
	private int valueType = 2;

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public int getValueType() {
		return valueType;
	}
}
