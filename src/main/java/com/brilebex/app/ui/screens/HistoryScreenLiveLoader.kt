/*
 * Fetches the merchant's payment history from the server, parses it with parseHist and refreshes
 * the cached JSON that HistoryScreenCachedLoader reads. The merchant email and optional base URL
 * come from the same private preferences file. Any failure, including a timeout or a parse error,
 * returns an empty list, so callers cannot tell an error from an empty history.
 */
package com.brilebex.app.ui.screens

import android.content.Context
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class HistoryScreenLiveLoader(
    private val context: Context
) {
    suspend operator fun invoke(): List<HistoryPaymentItem> {
        return try {
            val prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
            val email = prefs.getString("merchant_email", "") ?: ""
            // The email is URL-encoded because it goes into the merchantId query parameter, where
            // characters such as @ and + must be escaped.
            val encodedEmail = URLEncoder.encode(email, "UTF-8")
            // A new client with 5-second connect and read timeouts is built on every call.
            val client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url("${prefs.getString("api_base_url", "https://payments.example")}/api/merchant/payments?merchantId=$encodedEmail")
                .build()
            // execute() is OkHttp's synchronous call, so it blocks whichever thread runs this
            // coroutine until the response or a timeout.
            val response = client.newCall(request).execute()
            val json = response.body?.string() ?: ""
            val items = parseHist(json)
            // Only overwrite the cache when the server returned something usable
            if (items.isNotEmpty()) {
                // Stores the raw JSON rather than the parsed items, so the cached loader parses it
                // again; apply() writes to disk asynchronously.
                prefs.edit().putString("cached_history_json", json).apply()
            }
            items
        } catch (_: Throwable) {
            emptyList()
        }
    }
}
