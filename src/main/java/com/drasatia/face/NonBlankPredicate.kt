/*
 * Accepts strings holding at least one non-whitespace character; empty and whitespace-only strings
 * give false.
 */
package com.drasatia.face

internal object NonBlankPredicate: (String) -> Boolean {
    override fun invoke(it: String): Boolean = !it.isBlank()
}
