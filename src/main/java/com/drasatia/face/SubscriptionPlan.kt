/*
 * Holds one subscription offer's code, title, display price and note.
 */
package com.drasatia.face

data class SubscriptionPlan(val code: String, val title: String, val price: String, val note: String)
