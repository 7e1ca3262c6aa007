/*
 * Unit tests for parseHist. They cover which array it reads, how it skips non-objects and fills
 * defaults, its cap on items, and its empty result on bad input.
 */
package com.brilebex.app.ui.screens

import org.junit.Assert.assertEquals
import org.junit.Test

class ParseHistTest {
    @Test
    fun readsPaymentsBeforeDataSkipsNonObjectsAndFillsDefaults() {
        // Both arrays are present and payments wins, so D is never read. 7 and "x" are skipped,
        // and {} at index 3 becomes P3 with bKash, PAID and zero or blank fields.
        val body = """{"data":[{"id":"D"}],"payments":[{"id":"A","orderId":"O1","amount":12.5,"method":"Nagad",
            "transactionId":"T1","status":"FAILED","createdAt":"2026-01-02"},7,"x",{}]}"""
        assertEquals(
            listOf(
                HistoryPaymentItem("A", "O1", 12.5, "Nagad", "T1", "FAILED", "2026-01-02"),
                HistoryPaymentItem("P3", "", 0.0, "bKash", "", "PAID", ""),
            ),
            parseHist(body),
        )
    }

    @Test
    fun readsDataWhenNoPaymentsAndStopsAtOneHundred() {
        // Of 150 empty objects under data only the first 100 are kept; the last id, P99, comes
        // from index 99.
        val items = parseHist("""{"data":[${List(150) { "{}" }.joinToString(",")}]}""")
        assertEquals(100, items.size)
        assertEquals("P99", items.last().id)
    }

    @Test
    fun blankBadOrArraylessBodiesGiveEmptyList() {
        // A blank body, non-JSON, a top-level array and payments given as an object all yield an
        // empty list.
        for (body in listOf("", "  ", "not json", "[{}]", """{"payments":{}}""")) {
            assertEquals(body, emptyList<HistoryPaymentItem>(), parseHist(body))
        }
    }
}
