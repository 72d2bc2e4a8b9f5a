package compat;

import compat.m_2;
import callbacks2.b_2;

/**
 * Runtime support utilities for Kotlin reflection.
 */
public class Reflection {

    public static final m_2 factory;

    static {
        // Uses the full reflection implementation when it is available, otherwise the basic one.
        m_2 fac;
        // Any of the caught failures leaves fac null, so factory is never null.
        try {
            Class klass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            fac = (m_2) klass.newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            fac = null;
        }
        factory = fac != null ? fac : new m_2();
    }

    /**
     * A shared zero-length array, so callers need not allocate empty ones.
     */
    public static final b_2[] emptyArray = new b_2[0];
}
