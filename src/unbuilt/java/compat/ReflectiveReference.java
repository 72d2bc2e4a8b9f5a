package compat;

import kotlin.jvm.internal.FunctionReference;

/**
 * Passes every argument unchanged to the FunctionReference constructor.
 */
public class ReflectiveReference extends FunctionReference {

    public ReflectiveReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
