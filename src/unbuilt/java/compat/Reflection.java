package compat;

import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KClass;

/**
 * Runtime support utilities for Kotlin reflection.
 */
public class Reflection {

    public static final ReflectionFactory factory;

    static {
        // Uses the full reflection implementation when it is available, otherwise the basic one.
        ReflectionFactory fac;
        // Any of the caught failures leaves fac null, so factory is never null.
        try {
            Class klass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            fac = (ReflectionFactory) klass.newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            fac = null;
        }
        factory = fac != null ? fac : new ReflectionFactory();
    }

    /**
     * A shared zero-length array, so callers need not allocate empty ones.
     */
    public static final KClass[] emptyArray = new KClass[0];
}
