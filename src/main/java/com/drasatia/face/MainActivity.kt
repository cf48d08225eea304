/*
 * Activity that, when created, sets its whole content to the FaceApp composable.
 */
package com.drasatia.face

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate has to run before setContent.
        super.onCreate(savedInstanceState)
        setContent { FaceApp() }
    }
}
