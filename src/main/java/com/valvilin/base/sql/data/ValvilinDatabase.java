/*
 * Copies database and driver details from a DatabaseMetaData into a string map keyed by fixed
 * constants, and the getters read them back. checkInfo must run before the getters, or they read
 * items that were never set. The integer getters convert the stored text back with
 * ValvilinDataType.getInteger.
 */
package com.valvilin.base.sql.data;

import com.valvilin.base.data.ValvilinBean;
import com.valvilin.base.data.ValvilinDataType;
import com.valvilin.base.error.ValvilinSQLException;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * 数据库信息数据
 */
public class ValvilinDatabase {
    private static final String DB_VERSION = "DB_VERSION";
    private static final String PRODUCT_NAME = "PRODUCT_NAME";
    private static final String PRODUCT_VERSION = "PRODUCT_VERSION";
    private static final String DRIVER_VERSION = "DRIVER_VERSION";
    private static final String JDBC_VERSION = "JDBC_VERSION";
    private static final String MAX_CONNECTION = "MAX_CONNECTION";
    private static final String MAX_ROW_SIZE = "MAX_ROW_SIZE";
    /**
     * Every value, including counts, is stored as a String.
     */
    private final ValvilinBean<String, String> _data = new ValvilinBean<String, String>();

    /**
     * 检查获取信息
     *
     * @param data 数据库信息
     * @throws ValvilinSQLException 数据库异常
     */
    public void checkInfo(DatabaseMetaData data) throws ValvilinSQLException {
        try {
            // Major and minor are joined with a dot, so 5 and 7 become "5.7".
            _data.setItem(DB_VERSION, data.getDatabaseMajorVersion() + "." + data.getDatabaseMinorVersion());
            _data.setItem(PRODUCT_NAME, data.getDatabaseProductName());
            _data.setItem(PRODUCT_VERSION, data.getDatabaseProductVersion());
            _data.setItem(DRIVER_VERSION, data.getDriverVersion());
            _data.setItem(JDBC_VERSION, data.getJDBCMajorVersion() + "." + data.getJDBCMinorVersion());
            // JDBC reports 0 when there is no limit or it is unknown, so "0" is stored in that
            // case.
            _data.setItem(MAX_CONNECTION, "" + data.getMaxConnections());
            // Stores "0" under the same JDBC rule when the row size has no limit or is unknown.
            _data.setItem(MAX_ROW_SIZE, "" + data.getMaxRowSize());
        } catch (SQLException se) {
            // Items set before the failing call stay set.
            throw new ValvilinSQLException(se);
        }
    }

    /**
     * 获取数据库版本
     *
     * @return 数据库版本
     */
    public String getDatabaseVersion() {
        return _data.getItem(DB_VERSION);
    }

    /**
     * 获取产品名称
     *
     * @return 产品名称
     */
    public String getProductName() {
        return _data.getItem(PRODUCT_NAME);
    }

    /**
     * 获取产品版本
     *
     * @return 产品版本
     */
    public String getProductVersion() {
        return _data.getItem(PRODUCT_VERSION);
    }

    /**
     * 获取驱动版本
     *
     * @return 驱动版本
     */
    public String getDriverVersion() {
        return _data.getItem(DRIVER_VERSION);
    }

    /**
     * 获取驱动JDBC版本
     *
     * @return 驱动JDBC版本
     */
    public String getJDBCVersion() {
        return _data.getItem(JDBC_VERSION);
    }

    /**
     * 获取最大连接数
     *
     * @return 最大连接数
     */
    public int getMaxConnections() {
        // Parsing goes through ValvilinDataType, so the result for an item never set depends on that
        // conversion.
        return ValvilinDataType.getInteger(_data.getItem(MAX_CONNECTION));
    }

    /**
     * 获取一行所允许的最大字节数
     *
     * @return 一行所允许的最大字节数
     */
    public int getLineMaxSize() {
        // Uses the same conversion as getMaxConnections.
        return ValvilinDataType.getInteger(_data.getItem(MAX_ROW_SIZE));
    }

}
