/*
 * Checks that ProviderConfigEntity turns its JSON-array text fields, the sender patterns and the
 * success keywords, into lists.
 */
package com.brilebex.app.data.local.entities

import org.junit.Assert.assertEquals
import org.junit.Test

class ProviderConfigEntityTest {
    @Test
    fun readsSenderPatternsAndSuccessKeywordsFromTheirJsonArrays() {
        val config = ProviderConfigEntity(
            provider = "bKash",
            senderPatternsJson = """["bKash","16247"]""",
            transactionIdRegex = "TrxID (\\w+)",
            amountRegex = "Tk ([\\d.]+)",
            successKeywordsJson = """["received","successful"]""",
            receiverAccountRegex = "",
            timestampRegex = "",
            version = 1,
            syncedAt = 0,
        )
        // Order is kept as written in each array; the regex, version and timestamp fields play no
        // part in the result.
        assertEquals(listOf("bKash", "16247"), config.getSenderPatterns())
        assertEquals(listOf("received", "successful"), config.getSuccessKeywords())
    }
}
