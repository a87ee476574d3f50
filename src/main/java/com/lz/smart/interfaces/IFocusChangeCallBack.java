/*
 * Declares a single callback that takes one of the three integer type codes defined alongside it.
 */
package com.lz.smart.interfaces;

public interface IFocusChangeCallBack {
	int FIRST_ROW_TOP= 0;
	int FIRST_COL_LEFT= 1;
	int LAST_COL_RIGHT= 2;
	void focusCallBack(int type);
}
