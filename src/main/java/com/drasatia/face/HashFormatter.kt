/*
 * Turns a byte into a zero-padded lowercase hex pair, so 5 becomes "05", for joining bytes into
 * one string.
 */
package com.drasatia.face

internal object HashFormatter: (Byte) -> CharSequence {
    override fun invoke(it: Byte): CharSequence = "%02x".format(it)
}
