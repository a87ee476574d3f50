package com.valvilin.base.data;

/**
 * 应用数据 (ValvilinClass.beanToMap names it as its value type only).
 */
public class ValvilinDataApp {
}
