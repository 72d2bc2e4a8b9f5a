package compat;

import compat.g_2;

/**
 * Passes every argument unchanged to the g_2 constructor.
 */
public class ReflectiveReference extends g_2 {

    public ReflectiveReference(int arity, Object owner, Class javaClass, String name, String signature, int flags) {
        super(arity, owner, javaClass, name, signature, flags);
    }
}
