/*
 * Base for continuation interceptors that sit in a coroutine context under the
 * ContinuationInterceptor key. Key also lets a lookup ask for this type directly. get and minusKey
 * use the polymorphic helpers, so either key finds or removes the element.
 */
package app.tasks

import app.billing.DebugStrings
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

@OptIn(ExperimentalStdlibApi::class)
public abstract class ContextElement : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    /**
     * Key that matches this element and its subclasses under [ContinuationInterceptor].
     */
    public companion object Key :
        AbstractCoroutineContextKey<ContinuationInterceptor, ContextElement>(ContinuationInterceptor, ElementCaster)

    /**
     * A lookup by Key returns this element only when ElementCaster casts it successfully;
     * otherwise it returns null.
     */
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        getPolymorphicElement(key)

    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = minusPolymorphicKey(key)

    public override fun toString(): String = "${this@ContextElement.javaClass.simpleName}@${DebugStrings.hexAddress(this@ContextElement)}"
}
