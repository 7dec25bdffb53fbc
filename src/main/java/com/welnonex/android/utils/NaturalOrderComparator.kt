package com.welnonex.android.utils

/**
 * Orders strings so that embedded numbers compare by value, so "a2" sorts before "a10". Spaces and
 * leading zeros before each position are skipped.
 */
class NaturalOrderComparator : Comparator<CharSequence> {
    override fun compare(a: CharSequence, b: CharSequence): Int {
        var ia = 0
        var ib = 0
        run {
            var nza = 0
            var nzb = 0
            var ca: Char
            var cb: Char
            while (true) {
                ca = charAt(a, ia)
                cb = charAt(b, ib)

                // skip over leading spaces or zeros
                while (Character.isSpaceChar(ca) || ca == '0') {
                    if (ca == '0') {
                        nza++
                    } else {
                        // only count the number of zeroes leading the last number compared
                        nza = 0
                    }
                    ca = charAt(a, ++ia)
                }
                while (Character.isSpaceChar(cb) || cb == '0') {
                    if (cb == '0') {
                        nzb++
                    } else {
                        // only count the number of zeroes leading the last number compared
                        nzb = 0
                    }
                    cb = charAt(b, ++ib)
                }

                // process run of digits
                if (Character.isDigit(ca) && Character.isDigit(cb)) {
                    // compareRight gets the rest of each string from the current digit. A nonzero
                    // result decides the whole comparison; on zero the digits are walked one by
                    // one below.
                    val bias = compareRight(
                        a.subSequence(ia, a.length).toString(),
                        b.subSequence(ib, b.length).toString()
                    )
                    if (bias != 0) {
                        return bias
                    }
                }
                // Both strings are equal under natural order. Fewer skipped zeros sorts first:
                // "a1" vs "a01" gives 0 - 1 = -1.
                if (ca == 0.toChar() && cb == 0.toChar()) {
                    // The strings compare the same. Perhaps the caller
                    // will want to call strcmp to break the tie.
                    return nza - nzb
                }
                if (ca.compareTo(cb) != 0) {
                    return ca.compareTo(cb)
                }
                ++ia
                ++ib
            }
        }
    }

    // Compare embedded runs of digits: the longer run wins, otherwise the first differing digit decides.
    private fun compareRight(a: CharSequence, b: CharSequence): Int {
        var bias = 0
        var ia = 0
        var ib = 0
        run {
            var ca: Char
            var cb: Char
            while (true) {
                ca = charAt(a, ia)
                cb = charAt(b, ib)
                // Both digit runs ended at the same length, so the first differing digit decides:
                // "123" vs "129" gives -1. A shorter run is smaller: "12x" vs "123" gives -1.
                if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
                    return bias
                }
                if (!Character.isDigit(ca)) {
                    return -1
                }
                if (!Character.isDigit(cb)) {
                    return +1
                }
                if (ca == 0.toChar() && cb == 0.toChar()) {
                    return bias
                }
                // Only the first differing digit sets bias. Later digits matter only through run
                // length.
                if (bias == 0) {
                    if (ca.compareTo(cb) < 0) {
                        bias = -1
                    } else if (ca.compareTo(cb) > 0) {
                        bias = +1
                    }
                }
                ++ia
                ++ib
            }
        }
    }

    companion object {
        internal fun charAt(s: CharSequence, i: Int): Char {
            return if (i >= s.length) {
                0.toChar()
            } else s[i]
        }
    }
}
