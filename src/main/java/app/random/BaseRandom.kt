/*
 * Builds a RandomSource on a java.util.Random that the subclass supplies through getRandom on
 * every draw.
 */
package app.random

import java.util.Random

abstract class BaseRandom : RandomSource() {

    abstract fun getRandom(): Random

    override fun nextBits(bitCount: Int): Int {
        // Keeps the top bitCount bits of one int, so 3 gives 0..7. The mask makes bitCount 0
        // return 0.
        return getRandom().nextInt().ushr(32 - bitCount).and(-bitCount shr 31)
    }

    override fun nextRawInt(): Int = getRandom().nextInt()
}
