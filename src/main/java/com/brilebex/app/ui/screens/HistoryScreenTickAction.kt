/*
 * Increments the shared tick counter by one each time it is invoked.
 */
package com.brilebex.app.ui.screens

import androidx.compose.runtime.MutableState

class HistoryScreenTickAction(
    private val tick: MutableState<Int>
) {
    operator fun invoke() {
        tick.value = tick.value + 1
    }
}
