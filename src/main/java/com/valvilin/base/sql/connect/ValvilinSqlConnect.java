/*
 * Pairs a JDBC Connection with a name and a free or closed usage state, and creates statements
 * directly from that connection. SQLException from statement creation is rethrown as
 * ValvilinSQLException. close only changes the state flag; it makes no call on the wrapped
 * Connection.
 */
package com.valvilin.base.sql.connect;

import com.valvilin.base.error.ValvilinSQLException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 数据库连接对象
 */
public class ValvilinSqlConnect {
    /**
     * 数据库连接
     */
    private final Connection _connect;
    /**
     * 连接对象的标识符
     */
    private final String _name;
    /**
     * 数据库连接使用状态
     */
    private SqlConnectState _state;

    /**
     * 实例化数据库的连接对象
     *
     * @param connect 连接对象
     * @param name    连接对象的标识符
     */
    public ValvilinSqlConnect(Connection connect, String name) {
        this._connect = connect;
        this._name = name;
        // Every new wrapper starts free.
        _state = SqlConnectState.free;
    }

    /**
     * 获取连接对象的标识符
     *
     * @return 标识符
     */
    public String getName() {
        return _name;
    }

    /**
     * 判断数据库连接是否关闭
     *
     * @return false：未关闭 true：关闭
     */
    public boolean isClosed() {
        synchronized (_state) {
            // Compares the numeric codes of the enum constants.
            return (_state.getState() == SqlConnectState.closed.getState());
        }
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        synchronized (_state) {
            _state = SqlConnectState.closed;
        }
    }

    /**
     * 获取执行数据库语句对象SQL
     *
     * @param sql 字符串
     * @return PreparedStatement
     * @throws ValvilinSQLException 数据库异常
     */
    public PreparedStatement prepareStatement(String sql) throws ValvilinSQLException {
        try {
            return _connect.prepareStatement(sql);
        } catch (SQLException se) {
            // SQLException is wrapped so callers deal with ValvilinSQLException only.
            throw new ValvilinSQLException(se);
        }
    }

    /**
     * SQLException is wrapped in the same way as in prepareStatement.
     */
    public Statement createStatement() throws ValvilinSQLException {
        try {
            return _connect.createStatement();
        } catch (SQLException se) {
            throw new ValvilinSQLException(se);
        }
    }

    /**
     * 设置数据库语句是否自动提交
     *
     * @param commit false:不自动提交
     * @throws SQLException 数据库操作异常
     */
    public void setAutoCommit(boolean commit) throws SQLException {
        // Passes straight through, so SQLException reaches the caller unwrapped.
        _connect.setAutoCommit(commit);
    }

    @Override
    public String toString() {
        // Builds, for example,
        // "[ConnectName][main][DataBase][shop][DriverName][X][DriverVersion][1.0]".
        StringBuilder result = new StringBuilder("[ConnectName][").append(_name).append("][DataBase][");
        try {
            result.append(_connect.getCatalog()).append("][DriverName][").append(_connect.getMetaData().getDriverName());
            result.append("][DriverVersion][").append(_connect.getMetaData().getDriverVersion()).append("]");
        } catch (SQLException se) {
            // Parts appended before the failure are kept, followed by "[ERROR][" and the exception
            // text.
            result.append("[ERROR][").append(se.toString());
        }
        return result.toString();
    }

}
