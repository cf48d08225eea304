/*
 * Holds a restart callback and draws an outlined "Restart" button with 28 dp of top padding and 16
 * dp rounded corners that calls the callback on click.
 */
package com.drasatia.face

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RestartButtonContent(
    private val onRestart: () -> Unit,
) {
    /**
     * Declared as an extension on AnimatedVisibilityScope, so it can only be called where such a
     * scope is the receiver, such as inside AnimatedVisibility content.
     */
    @Composable
    fun AnimatedVisibilityScope.RestartButton() {
        OutlinedButton(
            modifier = Modifier.padding(top = 28.dp),
            shape = RoundedCornerShape(16.dp),
            onClick = onRestart,
            content = { Text("Restart") },
        )
    }
}
