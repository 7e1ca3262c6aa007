/*
 * UI tests that launch MainActivity against a local HTTP server answering the payments path.
 * Before each launch a test seeds the auth_prefs settings: merchant email, server base URL and
 * cached history JSON. It then waits for status text on the Transactions screen. A one-count latch
 * can hold the server's answer so the loading state is visible before the response arrives. The
 * last test composes the screen's public pieces on their own.
 */
package com.brilebex.app

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brilebex.app.ui.screens.HistCardMethodText
import com.brilebex.app.ui.screens.HistCardStatusText
import com.brilebex.app.ui.screens.HistoryPaymentItem
import com.brilebex.app.ui.screens.HistoryScreenBadgeText
import com.brilebex.app.ui.screens.HistoryScreenTickAction
import com.brilebex.app.ui.screens.HistoryScreenTopBarAction
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * The same preferences file the app reads; writes use commit so values are stored before the
     * activity starts.
     */
    private val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("auth_prefs", 0)
    private var server: HttpServer? = null
    /**
     * The body the server returns; a test may swap it between requests, as the sync test does
     * before its second tap.
     */
    private var answer = ""
    /**
     * The raw query of the last request, kept to check how the merchant email is encoded.
     */
    private var query = ""
    /**
     * Released at once unless serve is called with held, in which case each request blocks until
     * the test counts it down.
     */
    private val gate = CountDownLatch(1)

    @After
    fun stop() {
        // Releases any request still blocked on the gate before the server is stopped.
        gate.countDown()
        server?.stop(0)
    }

    /**
     * Wraps raw JSON objects in a payments array, e.g. payments("{}","{}") gives
     * {"payments":[{},{}]}.
     */
    private fun payments(vararg p: String) = """{"payments":[${p.joinToString(",")}]}"""

    /** Starts the local payments server with [body] as its answer, and points the setting at it. */
    private fun serve(body: String, held: Boolean = false) {
        // Without held the gate opens now, so every request is answered immediately.
        if (!held) gate.countDown()
        answer = body
        // Port 0 picks a free port, which is read back below to build the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/merchant/payments") { ex ->
                query = ex.requestURI.rawQuery
                // Blocks this request until the gate opens; with held, the app stays in its
                // loading state meanwhile.
                gate.await()
                val bytes = answer.toByteArray()
                // The content length is the byte count of the body, not its character count.
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        prefs.edit().putString("api_base_url", "http://127.0.0.1:${server!!.address.port}").commit()
    }

    /** Writes what the sign-in would (and, with no server, a setting where nothing listens), then starts the app. */
    private fun launch(cache: String? = null): ActivityScenario<MainActivity> {
        // A null cache removes the saved history, so each launch starts with no cached list unless
        // one is given.
        prefs.edit().putString("merchant_email", "shop+1@dhaka.example").putString("cached_history_json", cache).commit()
        // Nothing listens on loopback port 1, so the first sync fails and the screen shows the
        // cache or the empty message.
        if (server == null) prefs.edit().putString("api_base_url", "http://127.0.0.1:1").commit()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Polls for up to ten seconds until at least one node carries the text.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startOpensTheTransactionsScreen() {
        launch()
        rule.onNodeWithText("Transactions").assertExists()
        waitFor("No transactions found")
    }

    @Test
    fun bottomBarShowsHistorySelectedAndATapStaysThere() {
        launch()
        // The single selectable node is the History bar item; tapping it must leave it selected,
        // with the same screen still shown.
        rule.onNode(isSelectable()).assertIsSelected().performClick()
        rule.onNode(isSelectable()).assertIsSelected()
        rule.onNodeWithText("History").assertExists()
        rule.onNodeWithText("Transactions").assertExists()
    }

    @Test
    fun syncReplacesTheListSavesTheCacheAndRefreshLoadsAgain() {
        serve(payments("""{"id":"A","transactionId":"TX-A"}""", """{"id":"B","transactionId":"TX-B"}"""), held = true)
        launch()
        // While the held request is pending, a clickable node shows disabled.
        rule.onNode(hasClickAction() and isNotEnabled()).assertExists()
        // Opening the gate lets the first response through.
        gate.countDown()
        waitFor("Synced: 2 payments")
        rule.onNodeWithText("TX-B").assertExists()
        // The email is sent as merchantId, percent-encoded: + becomes %2B and @ becomes %40.
        assertEquals("merchantId=shop%2B1%40dhaka.example", query)
        // The raw body is saved unchanged as the cache.
        assertEquals(answer, prefs.getString("cached_history_json", null))

        // Objects without fields still count, so three objects give three payments.
        answer = payments("""{"transactionId":"TX-C"}""", """{}""", """{}""")
        rule.onNodeWithContentDescription("Sync").performClick()
        waitFor("Synced: 3 payments")
        rule.onNodeWithText("TX-C").assertExists()
        // The second sync replaces the list rather than merging it, so the old entry is gone.
        rule.onAllNodesWithText("TX-B").assertCountEquals(0)
    }

    @Test
    fun offlineKeepsTheCachedPayments() {
        // No server is set up, so the count and the items come from the cached JSON.
        launch(payments("""{"transactionId":"TX-1"}""", """{"transactionId":"TX-2"}"""))
        waitFor("Offline cache: 2 payments")
        rule.onNodeWithText("TX-2").assertExists()
    }

    @Test
    fun emptyShowsNoTransactionsAndSyncRetries() {
        launch()
        waitFor("No transactions found")
        // The server starts only after the first empty load; serve also rewrites the base URL that
        // the next sync reads.
        serve(payments("""{"transactionId":"TX-NEW"}"""))
        rule.onNodeWithText("Sync").performClick()
        waitFor("Synced: 1 payments")
        rule.onNodeWithText("TX-NEW").assertExists()
    }

    @Test
    fun cardsShowAmountMethodStatusTxIdOrderAndTime() {
        // The first payment has a blank status and no id; the second has no orderId or createdAt
        // and a blank transactionId.
        serve(
            payments(
                """{"orderId":"ORD-7","amount":1234.5,"method":"nagad","transactionId":"TX9","status":"","createdAt":"2026-12-01 10:00"}""",
                """{"amount":5,"method":"Rocket","transactionId":"","status":"FAILED"}""",
            )
        )
        launch()
        waitFor("Synced: 2 payments")
        // Amounts show as BDT with two decimals and methods in capitals. A blank status reads PAID
        // and a blank transaction id reads -.
        listOf("BDT 1234.50", "NAGAD", "PAID", "TX9", "ORD-7", "2026-12-01 10:00", "BDT 5.00", "ROCKET", "FAILED", "-")
            .forEach { rule.onNodeWithText(it).assertExists() }
        // Only the card with an orderId shows an Order label.
        rule.onAllNodesWithText("Order").assertCountEquals(1)
    }

    @Test
    fun publicPiecesShowTheirTextAndTheTopBarActionBumpsTick() {
        // Plain state holders, so the test can read and set them from outside the composition.
        val tick = mutableStateOf(0)
        val loading = mutableStateOf(false)
        val item = HistoryPaymentItem("1", "", 1.0, "Rocket", "", "DONE", "")
        // Replaces the launched screen with just these pieces in one row.
        launch().onActivity {
            it.setContent {
                Row {
                    HistCardMethodText(item, Color.Red)()
                    HistCardStatusText(item)()
                    HistoryScreenBadgeText("NEW")()
                    with(HistoryScreenTopBarAction(tick, loading)) { invoke() }
                }
            }
        }
        // The method text shows the name as given, Rocket, not in capitals as on the cards.
        listOf("Rocket", "DONE", "NEW").forEach { rule.onNodeWithText(it).assertExists() }
        // The top-bar action is the only clickable node; one tap plus one direct call of the tick
        // action make two.
        rule.onNode(hasClickAction()).performClick()
        HistoryScreenTickAction(tick)()
        assertEquals(2, tick.value)
        // Setting loading to true disables the action.
        loading.value = true
        rule.onNode(hasClickAction()).assertIsNotEnabled()
    }
}
