/*
 * Builds a payment history screen from a JSON response. parseHist turns a response body into at
 * most 100 payment items. HistoryScreen loads a cached list and then a live list, both on the IO
 * dispatcher, and re-runs that load whenever the remembered tick counter changes. The payments,
 * loading and msg states drive three views: a status strip, an empty or loading placeholder, and a
 * lazy list of HistCard rows.
 */
package com.brilebex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.brilebex.app.ui.components.BottomNavBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import kotlin.math.min

/**
 * Reads the array from "payments", or from "data" if that key is absent; if both are absent the
 * function returns an empty list. Because runCatching is inline, that return leaves parseHist
 * itself. Malformed JSON also ends in an empty list through getOrDefault. Only the first 100 array
 * slots are read, and slots that are not objects are dropped by mapNotNull. For example, 150
 * entries where slot 3 is a number give 99 items. A missing id becomes "P" plus the slot index.
 */
fun parseHist(body: String): List<HistoryPaymentItem> {
    if (body.isBlank()) return emptyList()
    return runCatching {
        val j = JSONObject(body)
        val arr = j.optJSONArray("payments") ?: j.optJSONArray("data") ?: return emptyList()
        (0 until min(arr.length(), 100)).mapNotNull { i ->
            arr.optJSONObject(i)?.let { o ->
                HistoryPaymentItem(
                    id = o.optString("id", "P$i"),
                    orderId = o.optString("orderId", ""),
                    amount = o.optDouble("amount", 0.0),
                    method = o.optString("method", "bKash"),
                    transactionId = o.optString("transactionId", ""),
                    status = o.optString("status", "PAID"),
                    createdAt = o.optString("createdAt", ""),
                )
            }
        }
    }.getOrDefault(emptyList())
}

@Composable
fun HistoryScreen(navController: NavController) {
    val context = LocalContext.current
    // Remembered across ticks and never cleared when a reload starts, so it can still hold the
    // list from an earlier run.
    var payments by remember { mutableStateOf<List<HistoryPaymentItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var msg by remember { mutableStateOf("Loading...") }
    // Each increment re-keys the LaunchedEffect below and starts a full reload.
    var tick by remember { mutableStateOf(0) }
    LaunchedEffect(tick) {
        loading = true
        msg = "Loading..."
        // A non-empty cache is shown at once and clears the spinner before the live call finishes.
        // The spinner is switched back on only at the start of the next tick.
        val cached = withContext(Dispatchers.IO) { HistoryScreenCachedLoader(context)() }
        if (cached.isNotEmpty()) {
            payments = cached
            msg = "Cache: ${cached.size} payments"
            loading = false
        }
        // The message is chosen in priority order. Live data replaces the list. Otherwise an empty
        // list reports nothing found. A list that is still non-empty, from this cache read or an
        // earlier run, is labelled offline cache.
        val live = withContext(Dispatchers.IO) { HistoryScreenLiveLoader(context)() }
        when {
            live.isNotEmpty() -> {
                payments = live
                msg = "Synced: ${live.size} payments"
            }
            payments.isEmpty() -> msg = "No transactions found"
            else -> msg = "Offline cache: ${payments.size} payments"
        }
        // Reached on every path, so loading ends even when both loaders return nothing.
        loading = false
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Transactions", fontWeight = FontWeight.Bold) },
                actions = {
                    IconButton(onClick = { tick++ }, enabled = !loading) {
                        // The refresh button is disabled while loading and shows a spinner in
                        // place of the icon, so a new tick cannot be queued during a run.
                        if (loading) CircularProgressIndicator(Modifier.size(24.dp)) else Icon(Icons.Default.Refresh, "Sync")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                ),
            )
        },
        bottomBar = { BottomNavBar(navController) },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad), Arrangement.Top, Alignment.Start) {
            // The strip is tinted blue while loading and green once idle, and it always shows msg.
            Surface(
                color = if (loading) Color(0xFFEFF6FF) else Color(0xFFF0FDF4),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(Modifier.padding(12.dp, 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (loading) {
                        CircularProgressIndicator(
                            strokeWidth = 1.5.dp,
                            modifier = Modifier.size(14.dp),
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    Text(
                        msg,
                        fontSize = 12.sp,
                        color = Color.Gray,
                    )
                }
            }
            when {
                // The order of these branches matters. An empty, idle list shows the empty state
                // with its own Sync button. An empty list that is still loading shows a
                // placeholder. Any non-empty list is drawn even while a reload is in progress.
                payments.isEmpty() && !loading -> {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Default.Info, null, Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                            Spacer(Modifier.height(8.dp))
                            Text("No transactions found", fontSize = 14.sp)
                            Spacer(Modifier.height(12.dp))
                            // This button appears only when loading is false, so it starts a
                            // reload in the same way the app bar button does.
                            Button({ tick++ }) { Text("Sync") }
                        }
                    }
                }
                payments.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) { Text("Loading...", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp) }
                else -> {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // No item key is given, so rows are tracked by their position in the list.
                        items(payments) { p -> HistCard(p) }
                    }
                }
            }
        }
    }
}

@Composable
private fun HistCard(item: HistoryPaymentItem) {
    // The method is matched case-insensitively, so parseHist's default "bKash" maps to the first
    // colour. Any other name falls back to blue.
    val methodColor: Color = when (item.method.lowercase()) {
        "bkash" -> Color(0xFFE91E8C)
        "nagad" -> Color(0xFFEA580C)
        "rocket" -> Color(0xFF7C3AED)
        else -> Color(0xFF2563EB)
    }
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), elevation = CardDefaults.cardElevation(2.dp)) {
        Column(Modifier.padding(12.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The badge uses the method colour at 15 percent alpha behind text in the full
                // colour.
                Surface(shape = RoundedCornerShape(4.dp), color = methodColor.copy(0.15f)) {
                        Text(
                            item.method.uppercase(),
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            style = MaterialTheme.typography.labelSmall.copy(color = methodColor, fontWeight = FontWeight.Bold, fontSize = 9.sp),
                        )
                }
                    // This badge is green for every status value. A blank status is shown as
                    // "PAID".
                    Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFDCFCE7)) {
                        Text(
                            item.status.ifBlank { "PAID" },
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF2E7D32),
                        )
                    }
                }
                // Locale.US keeps a dot as the decimal separator whatever the device locale. For
                // example, 1234.5 becomes "BDT 1234.50".
                Text("BDT ${"%.2f".format(Locale.US, item.amount)}", color = MaterialTheme.colorScheme.primary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(8.dp))
            // Draws a one-dp divider line between the header row and the detail row.
            Box(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFE5E7EB)))
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                Column(horizontalAlignment = Alignment.Start) {
                    Text("TxID", color = Color.Gray, fontSize = 10.sp)
                    // A blank transaction id is shown as a dash so the column keeps its height.
                    Text(item.transactionId.ifBlank { "-" }, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace)
                }
                // The order column is left out entirely when orderId is blank. Its space is not
                // reserved.
                if (item.orderId.isNotBlank()) {
                    Column(horizontalAlignment = Alignment.End) {
                        Text("Order", color = Color.Gray, fontSize = 10.sp)
                        Text(item.orderId, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
            // The timestamp is shown exactly as received, with no parsing, and only when it is not
            // blank.
            if (item.createdAt.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(item.createdAt, color = Color.Gray, fontSize = 10.sp)
            }
        }
    }
}
