package com.valvilin.base.sql.data;

/**
 * 表字段属性
 */
public class ValvilinTableField {
	/** 字段名 */
	private String _name;
	/** 字段类型 */
	private ValvilinFieldType _type;
	/** 字段长度 */
	private int _size;
	/** 是否为空 */
	private boolean _isNull;
	/** 是否为递增 */
	private boolean _autoNo;
	/** 字段标签 */
	private String _label;
	/** 是否为只读 */
	private boolean _isRead;

	/**
	 * 实例化表字段属性
	 * 
	 * @param name
	 *            字段名
	 * @param type
	 *            字段类型
	 * @param autoNo
	 *            是否可递增
	 */
	public ValvilinTableField(String name, ValvilinFieldType type, boolean autoNo) {
		// This constructor marks the field as nullable and leaves size 0, the label null and
		// read-only false.
		this._name = name;
		this._type = type;
		this._autoNo = autoNo;
		this._isNull = true;
	}

	/**
	 * 实例化表字段属性
	 * 
	 * @param name
	 *            字段名
	 * @param type
	 *            字段类型
	 * @param size
	 *            字段长度
	 * @param isNull
	 *            字段是否可空
	 */
	public ValvilinTableField(String name, ValvilinFieldType type, int size, boolean isNull) {
		// The label stays null and the auto-increment and read-only flags stay false.
		this._name = name;
		this._type = type;
		this._size = size;
		this._isNull = isNull;
	}

	/**
	 * 实例化表字段属性
	 * 
	 * @param label
	 *            字段标签名
	 * @param name
	 *            字段名
	 * @param type
	 *            字段类型
	 * @param size
	 *            字段长度
	 * @param autoNo
	 *            是否可递增
	 * @param isNull
	 *            字段是否可空
	 * @param isRead
	 *            字段是否只读
	 */
	public ValvilinTableField(String label, String name, ValvilinFieldType type, int size, boolean autoNo, boolean isNull,
			boolean isRead) {
		this._label = label;
		this._name = name;
		this._type = type;
		this._size = size;
		this._autoNo = autoNo;
		this._isNull = isNull;
		this._isRead = isRead;
	}

	/**
	 * 设置字段标签名
	 * 
	 * @param label
	 *            字段标签名
	 */
	public void setLabel(String label) {
		_label = label;
	}

	/**
	 * 获取字段标签名
	 * 
	 * @return 字段标签名
	 */
	public String getLabel() {
		return _label;
	}

	/**
	 * 获取字段名
	 * 
	 * @return 字段名
	 */
	public String getName() {
		return _name;
	}

	/**
	 * 获取字段类型
	 * 
	 * @return 字段类型
	 */
	public ValvilinFieldType getType() {
		return _type;
	}

	/**
	 * 获取字段长度
	 * 
	 * @return 字段长度
	 */
	public int getSize() {
		return _size;
	}

	/**
	 * 是否可递增
	 * 
	 * @return true 可递增，false不可递增
	 */
	public boolean isAutoNo() {
		return _autoNo;
	}

	/**
	 * 设置是否为空
	 * 
	 * @param isNull
	 *            是否为空,true可为空，false不可为空
	 */
	public void setDataNull(boolean isNull) {
		_isNull = isNull;
	}

	/**
	 * 字段是否为空
	 * 
	 * @return true可为空，false不可为空
	 */
	public boolean isNullData() {
		return _isNull;
	}

	/**
	 * 设置是否为只读
	 * 
	 * @param read
	 *            是否为只读,true只读，false可写
	 */
	public void setReadData(boolean read) {
		_isRead = read;
	}

	/**
	 * 字段是否为只读
	 * 
	 * @return true 只读，false可写
	 */
	public boolean isReadData() {
		return _isRead;
	}

	@Override
	public String toString() {
		// The format is bracketed, for example [id][TYPE_INT][11][Automatic][NoNull][Write][ID];
		// the type shows the enum constant name.
		return new StringBuilder("[").append(_name).append("][").append(_type).append("][").append(_size).append("][")
				.append(_autoNo ? "Automatic" : "NoAutomatic").append("][").append(_isNull ? "Null" : "NoNull")
				.append("][").append(_isRead ? "Read" : "Write").append("][").append(_label).append("]").toString();
	}

}
