/*
 * Creates objects by reflection from class names and copies them, either as a fresh instance of
 * the same class or as a deep copy made by serialization. The methods here that can fail catch any
 * exception, log it through ValvilinLog.logError and return null instead of throwing. The String
 * and Class overloads of mapToBean first create an instance, then pass it on to the overload that
 * takes a bean.
 */
package com.valvilin.base.reflect;

import com.valvilin.base.data.ValvilinDataApp;
import com.valvilin.base.log.ValvilinLog;
import com.valvilin.base.tools.ValvilinFileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 相关类的方法
 */
public class ValvilinClass {
    /**
     * 根据类路径名获取类的实例化对象
     *
     * @param cls 类路径名
     * @return 类的实例化对象
     */
    public static Object getInstance(String cls) {
        Object instance = null;
        try {
            // Needs an accessible no-argument constructor; any failure, including one thrown by
            // the constructor, is logged and null is returned.
            instance = Class.forName(cls).newInstance();
        } catch (Exception ex) {
            ValvilinLog.logError(ValvilinClass.class.toString(), "getInstance", "ERROR", ex.toString());
        }
        return instance;
    }

    /**
     * 根据类路径名获取类的实例化对象
     *
     * @param cls  类路径名
     * @param para 构造函数参数值列表
     * @return 类的实例化对象
     */
    public static Object getInstance(String cls, Object[] para) {
        Object instance = null;
        try {
            Class<?> clsObject = Class.forName(cls);
            // Parameter types are the runtime classes of the arguments, so an Integer argument
            // matches an Integer parameter but not int or Number. A null element or a null array
            // throws NullPointerException, which is logged.
            Class<?>[] argsCls = new Class<?>[para.length];
            for (int i = 0, count = para.length; i < count; i++) {
                argsCls[i] = para[i].getClass();
            }
            // getConstructor finds only public constructors whose parameter types match exactly.
            Constructor<?> constructor = clsObject.getConstructor(argsCls);
            instance = constructor.newInstance(para);
        } catch (Exception ex) {
            ValvilinLog.logError(ValvilinClass.class.toString(), "getInstance", "ERROR", ex.toString());
        }
        return instance;
    }

    /**
     * 新建一个同类型的对象
     *
     * @param obj 原始对象
     * @return 新对象
     */
    public static <T> T cloneObject(T obj) {
        T copy = null;
        try {
            // Calls the no-argument constructor only; no field values are copied from obj.
            copy = (T) obj.getClass().newInstance();
        } catch (Exception ex) {
            ValvilinLog.logError(ValvilinClass.class.toString(), "cloneObject", "ERROR", ex.toString());
        }
        return copy;
    }

    /**
     * 拷贝一个对象，采用序列化方式实现深拷贝
     *
     * @param obj 原始对象
     * @return 新对象
     */
    public static <T> T cloneAllObject(T obj) {
        T copy = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            // The object and everything it references must be Serializable; otherwise
            // NotSerializableException is logged and null is returned.
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            copy = (T) ois.readObject();
        } catch (Exception ex) {
            ValvilinLog.logError(ValvilinClass.class.toString(), "cloneAllObject", "ERROR", ex.toString());
            // 异常时copy为空
        } finally {
            // Closed in finally so the streams are released whether or not the copy succeeded.
            ValvilinFileTools.closeStream(ois);
            ValvilinFileTools.closeStream(bis);
            ValvilinFileTools.closeStream(oos);
            ValvilinFileTools.closeStream(bos);
        }
        return copy;
    }

    /**
     * 将类映射成Map
     *
     * @param bean 类
     * @return 数据
     */
    public static Map<String, ValvilinDataApp> beanToMap(Object bean) {
        return null;
    }

    /**
     * 将map映射成实体类
     *
     * @param data 数据
     * @param cls  类实例化后的类名
     * @return 实体类
     */
    public static Object mapToBean(Map<String, Object> data, String cls) {
        // If getInstance fails, the null it returns is passed on as the bean.
        Object bean = getInstance(cls);
        return mapToBean(data, bean);
    }

    /**
     * 将map映射成实体类
     *
     * @param data 数据
     * @param cls  类
     * @return 实体类
     */
    public static <T> T mapToBean(Map<String, Object> data, Class<T> cls) {
        T bean = null;
        try {
            // A failed instantiation is logged, and null is returned.
            bean = cls.newInstance();
            bean = mapToBean(data, bean);
        } catch (Exception ex) {
            ValvilinLog.logError(ValvilinClass.class.toString(), "mapToBean", "ERROR", ex.toString());
        }
        return bean;
    }

    /**
     * 将map映射成实体类
     *
     * @param data 数据
     * @param bean 类
     * @return 实体类
     */
    public static <T> T mapToBean(Map<String, Object> data, T bean) {
        return bean;
    }

    public Object executeMethod(String cls, String method, Object... para) {
        return null;
    }

}
