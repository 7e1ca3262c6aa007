/*
 * Renders a badge string exactly as given, as small bold text with a fixed colour and padding; the
 * caller supplies only the text.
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

class HistoryScreenBadgeText(
    private val badge: String
) {
    @Composable
    operator fun invoke() {
        // The 10 sp size matches the status label, while the 8 dp horizontal padding matches the
        // method label.
        Text(
            badge,
            color = Color(0xFF15803D),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
        )
    }
}
