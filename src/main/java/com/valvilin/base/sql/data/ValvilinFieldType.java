package com.valvilin.base.sql.data;

/**
 * 字段操作类 注意：所用java类型支持基本类型，字段类型支持的基本DB数据格式，当然还可能有其他数据格式， 在此基本之上，需要程序自己转化类型
 */
public enum ValvilinFieldType {
	/** 字符型 */
	TYPE_CHAR(1, "Char"),
	/** 字符串型 */
	TYPE_STRING(2, "String"),
	/** 字节 Byte类型 */
	TYPE_BYTE(3, "Byte"),
	/** 短整型 Short类型 */
	TYPE_SHORT(4, "Short"),
	/** 整型 Integer类型 */
	TYPE_INT(5, "Integer"),
	/** 长整型 Long类型 */
	TYPE_LONG(6, "Long"),
	/** 浮点型 Float类型 */
	TYPE_FLOAT(7, "Float"),
	/** 双精度浮点型 Double类型 */
	TYPE_DOUBLE(8, "Double"),
	/** 布尔型 Boolean类型 */
	TYPE_BOOLEAN(9, "Boolean");

	/** 类型值 */
	private final int _type;
	/** 字段类型 */
	private final String _name;

	private ValvilinFieldType(int type, String name) {
		this._type = type;
		this._name = name;
	}

	/**
	 * 获取类型值
	 * 
	 * @return 类型值
	 */
	public int getType() {
		return _type;
	}

	/**
	 * 获取字段类型
	 * 
	 * @return 字段类型
	 */
	public String getName() {
		return _name;
	}

	/**
	 * 获取字段类型
	 * 
	 * @param type
	 *            字段类型
	 * @return 字段类型
	 */
	public static ValvilinFieldType getFieldType(String type) {
		ValvilinFieldType result = null;
		ValvilinFieldType[] types = ValvilinFieldType.values();
		for (ValvilinFieldType fieldType : types) {
			// Matching is case-insensitive against the display name, so "integer" gives TYPE_INT
			// but "int" does not match.
			if (fieldType.getName().equalsIgnoreCase(type)) {
				result = fieldType;
				break;
			}
		}
		// Returns null for an unknown or null name, so callers must allow a field with no type.
		return result;
	}

}
