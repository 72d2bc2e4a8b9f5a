/*
 * Gives each thread its own java.util.Random, created on that thread's first draw.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : BaseRandom() {

    val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    public override fun getRandom(): Random {
        return implStorage.get()
    }
}
