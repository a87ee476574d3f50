/*
 * Reads the column descriptions of a result set into a list of ValvilinTableField objects. parse
 * must run first: getFields and getTableFields read the list it creates, and it is null until
 * then.
 */
package com.valvilin.base.sql.data;

import com.valvilin.base.tools.ValvilinSqlTools;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 表属性集
 */
public class ValvilinTableFields {
	/** 表字段属性集 */
	private List<ValvilinTableField> _fields;

	/**
	 * 从一个结果集获取属性描述
	 * 
	 * @param rs
	 *            数据库结果集
	 * @throws SQLException
	 *             数据库异常
	 */
	public void parse(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int colSize = meta.getColumnCount();
		_fields = new ArrayList<ValvilinTableField>(colSize);
		// JDBC column indexes start at 1.
		for (int i = 1; i <= colSize; i++) {
			String label = meta.getColumnLabel(i);
			String name = meta.getColumnName(i);
			// The driver's type name is mapped to a ValvilinFieldType by
			// ValvilinSqlTools.getFieldType.
			String type = meta.getColumnTypeName(i);
			int size = meta.getColumnDisplaySize(i);
			boolean autoNo = meta.isAutoIncrement(i);
			// columnNullable is 1 and columnNullableUnknown is 2, so unknown counts as nullable
			// and only columnNoNulls (0) gives false.
			boolean isNull = meta.isNullable(i) >= ResultSetMetaData.columnNullable;
			boolean isRead = meta.isReadOnly(i);
			_fields.add(new ValvilinTableField(label, name, ValvilinSqlTools.getFieldType(type), size, autoNo, isNull, isRead));
		}
	}

	/**
	 * 获取字段名数组
	 * 
	 * @return 字段名数组
	 */
	public String[] getFields() {
		String[] result = new String[_fields.size()];
		for (int i = 0, count = _fields.size(); i < count; i++) {
			result[i] = _fields.get(i).getName();
		}
		return result;
	}

	/**
	 * 获取表字段属性集
	 * 
	 * @return 表字段属性集
	 */
	public List<ValvilinTableField> getTableFields() {
		// Returns the internal list itself, so changes made by the caller also change this object.
		return _fields;
	}
}
