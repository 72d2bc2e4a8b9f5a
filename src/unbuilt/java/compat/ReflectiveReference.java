package compat;

import kotlin.jvm.internal.FunctionReference;

/**
 * Passes every argument unchanged to the FunctionReference constructor.
 */
public class ReflectiveReference extends FunctionReference {

    public ReflectiveReference(int arity, Object owner, Class javaClass, String name, String signature, int flags) {
        super(arity, owner, javaClass, name, signature, flags);
    }
}
