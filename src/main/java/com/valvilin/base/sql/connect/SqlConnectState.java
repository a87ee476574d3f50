/*
 * Two connection states, each with a number: free is 0, closed is 1.
 */
package com.valvilin.base.sql.connect;

/**
 * 连接状态
 */
public enum SqlConnectState {
	free(0), closed(1);

	private final int state;

	SqlConnectState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
