/*
 * Wraps a SQLException as its cause; the message is the cause's text.
 */
package com.valvilin.base.error;

import java.sql.SQLException;

/**
 * 数据库异常
 */
public class ValvilinSQLException extends Exception {

	public ValvilinSQLException(SQLException cause) {
		super(cause);
	}
}
