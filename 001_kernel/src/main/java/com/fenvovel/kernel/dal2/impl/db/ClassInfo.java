package com.fenvovel.kernel.dal2.impl.db;

import java.lang.reflect.InvocationTargetException;

/**
 * Readable bean properties of a class, as iBATIS sees them; adds reading a property's value.
 */
final class ClassInfo {

    private final com.ibatis.common.beans.ClassInfo m_classInfo;

    private ClassInfo(com.ibatis.common.beans.ClassInfo classInfo) {
        m_classInfo = classInfo;
    }

    /**
     * True for the simple types (String, numbers, dates, collections...) that iBATIS passes whole.
     */
    static boolean isKnownType(Class<?> clazz) {
        return com.ibatis.common.beans.ClassInfo.isKnownType(clazz);
    }

    static ClassInfo getInstance(Class<?> clazz) {
        return new ClassInfo(com.ibatis.common.beans.ClassInfo.getInstance(clazz));
    }

    String[] getReadablePropertyNames() {
        return m_classInfo.getReadablePropertyNames();
    }

    Object getPropertyValue(String name, Object bean) throws IllegalAccessException, InvocationTargetException {
        return m_classInfo.getGetInvoker(name).invoke(bean, new Object[0]);
    }
}
