/*
 * Reflectively creates an instance of a type argument found on a class's generic superclass chain.
 */
package com.quadevo.base.mvpframe.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按页面类的泛型参数创建 Presenter 和 Model
 */
public class TUtil {

    /**
     * @param o 页面对象，如 XxxActivity extends BaseCommonActivity&lt;XxxPresenter, XxxModel&gt;
     * @param i 泛型参数的序号：0 Presenter，1 Model
     * @return 该类型的新实例，取不到时为 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Class<?> c = o.getClass();
        // Walks upward from the object's own class, so a subclass of a concrete screen still finds
        // the arguments one level higher.
        while (c != null) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                // A type variable or parameterized type at index i is skipped, so the search goes
                // on upward.
                if (i < args.length && args[i] instanceof Class) {
                    try {
                        // Needs an accessible no-argument constructor; an abstract type, an
                        // interface or a private constructor ends in the printed exception and a
                        // null result.
                        return ((Class<T>) args[i]).newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
