package com.brilebex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Text colour comes from methodColor, so each method label can be tinted by the caller; size,
 * weight and padding are fixed here.
 */
class HistCardMethodText(
    private val item: HistoryPaymentItem,
    private val methodColor: Color
) {
    @Composable
    operator fun invoke() {
        Text(
            item.method,
            color = methodColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
        )
    }
}
