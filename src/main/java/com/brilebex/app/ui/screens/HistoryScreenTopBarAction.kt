/*
 * Draws a refresh icon button in the top bar that increments the shared tick counter, as
 * HistoryScreenTickAction does. The button is disabled while the loading flag is true, so no
 * refresh can be requested during a load.
 */
package com.brilebex.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class HistoryScreenTopBarAction(
    private val tick: MutableState<Int>,
    private val loading: MutableState<Boolean>
) {
    // Runs in the TopAppBar actions slot, which provides RowScope.
    @Composable
    operator fun RowScope.invoke() {
        IconButton(
            onClick = { tick.value++ },
            enabled = !loading.value
        ) { Icon(imageVector = Icons.Default.Refresh, contentDescription = null) }
    }
}
