/*
 * Room row holding one provider's message-parsing setup: the regexes are stored as plain text
 * columns, while sender patterns and success keywords are stored as JSON array text that the two
 * getters decode into string lists.
 */
package com.brilebex.app.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Entity(tableName = "provider_config")
data class ProviderConfigEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val provider: String,
    val senderPatternsJson: String,  // JSON array of sender patterns
    
    val transactionIdRegex: String,
    val amountRegex: String,
    val successKeywordsJson: String,  // JSON array
    val receiverAccountRegex: String,
    val timestampRegex: String,

    val version: Int,
    val syncedAt: Long
) {
    fun getSenderPatterns(): List<String> {
        // Creates a new Gson and decodes the stored JSON on every call; the TypeToken supplies the
        // List<String> element type, which type erasure would otherwise lose.
        return Gson().fromJson<List<String>>(
            senderPatternsJson,
            object : TypeToken<List<String>>() {}.type
        )
    }

    fun getSuccessKeywords(): List<String> {
        return Gson().fromJson<List<String>>(
            successKeywordsJson,
            object : TypeToken<List<String>>() {}.type
        )
    }
}
