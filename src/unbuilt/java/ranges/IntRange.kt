/*
 * Inclusive integer range with step 1. All empty ranges are equal and hash to -1, and EMPTY is
 * 1..0.
 */
package ranges

class IntRange(start: Int, endInclusive: Int)
    : IntProgression(start, endInclusive, 1) {

    override fun isEmpty(): Boolean = first > last

    /**
     * For example, 5..1 equals 3..0 because both are empty.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (this.isEmpty() && other.isEmpty() ||
            this.first == other.first && this.last == other.last)

    override fun hashCode(): Int =
            if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
