/*
 * Renders a payment's status string as small bold text in a fixed colour, unlike
 * HistCardMethodText, whose colour comes from the caller.
 */
package com.brilebex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class HistCardStatusText(
    private val item: HistoryPaymentItem
) {
    @Composable
    operator fun invoke() {
        // Padding is 6 by 2 dp, narrower horizontally than the method and badge labels, which both
        // use 8 dp.
        Text(
            item.status,
            color = Color(0xFF16A34A),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}
