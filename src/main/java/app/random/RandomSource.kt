/*
 * Defines integer draws on two primitives, nextBits and nextRawInt, and derives uniform range
 * draws from them. The Default companion is itself a RandomSource that forwards every call to one
 * shared ThreadLocalRandomSource.
 */
package app.random

import java.io.Serializable

abstract class RandomSource {
    public abstract fun nextBits(bitCount: Int): Int
    public abstract fun nextRawInt(): Int

    /**
     * Returns a value in [from, until); an empty or inverted range throws
     * IllegalArgumentException.
     */
    public open fun nextIntInRange(from: Int, until: Int): Int {
        if (until <= from) {
            val s = "Random range is empty: [" + from + ", " + until + ")."
            throw IllegalArgumentException(s.toString())
        }
        val range = until - from
        if (range > 0 || range == Int.MIN_VALUE) {
            // A power-of-two range takes its bits directly. Range 8 has 28 leading zeros, and 31 -
            // 28 = 3 bits gives 0..7. Int.MIN_VALUE stands for 2^31 after overflow and takes 31
            // bits.
            if ((-range and range) == range) {
                return from + nextBits(31 - Integer.numberOfLeadingZeros(range))
            }
            var value: Int
            do {
                // bits is a non-negative 31-bit draw. The loop redraws when bits - value + (range
                // - 1) overflows, which happens only for draws in the last incomplete block of
                // range values. That keeps every result equally likely.
                val bits = nextRawInt() ushr 1
                value = bits % range
            } while (bits - value + (range - 1) < 0)
            return from + value
        } else {
            // The range overflows Int: draw until a value falls inside it
            while (true) {
                val rnd = nextRawInt()
                // Since from and until span more than Int.MAX_VALUE, a raw int that falls inside
                // is returned as is, without adding from.
                if (from <= rnd && rnd < until) {
                    return rnd
                }
            }
        }
    }

    companion object Default : RandomSource(), Serializable {
        val defaultRandom: RandomSource = ThreadLocalRandomSource()

        override fun nextBits(bitCount: Int): Int = defaultRandom
            .nextBits(bitCount)

        override fun nextIntInRange(from: Int, until: Int): Int = defaultRandom
            .nextIntInRange(from, until)

        override fun nextRawInt(): Int = defaultRandom
            .nextRawInt()

    }
}
