/*
 * Shows the event date as a text field labelled "Date" with a calendar icon, bound to the date
 * state through a remembered change callback.
 */
package com.drasatia.face

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.EventFormDateItem(date: MutableState<String>) {
    NeoField("Date", date.value, remember { EventFormDateChange(date) }, Icons.Rounded.CalendarMonth)
}
