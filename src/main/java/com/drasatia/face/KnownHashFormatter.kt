/*
 * Formats one byte as two lowercase hex digits; byte 10 gives "0a" and byte -1 gives "ff".
 */
package com.drasatia.face

internal object KnownHashFormatter: (Byte) -> CharSequence {
    override fun invoke(it: Byte): CharSequence = "%02x".format(it)
}
