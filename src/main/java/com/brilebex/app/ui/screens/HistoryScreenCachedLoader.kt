/*
 * Reads the payment history JSON that HistoryScreenLiveLoader saved in private shared preferences
 * and parses it, with no network call.
 */
package com.brilebex.app.ui.screens

import android.content.Context

class HistoryScreenCachedLoader(
    private val context: Context
) {
    suspend operator fun invoke(): List<HistoryPaymentItem> {
        return try {
            val prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
            // A missing key reads as the empty string, which is still passed to parseHist.
            val cached = prefs.getString("cached_history_json", "") ?: ""
            parseHist(cached)
        } catch (_: Throwable) {
            // Any exception, including one thrown during parsing, yields an empty list instead of
            // propagating.
            emptyList()
        }
    }
}
