/*
 * Room row recording one verification outcome for a transaction, with the result and the optional
 * reason kept as free text.
 */
package com.brilebex.app.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "verification_history")
data class VerificationHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    
    val transactionId: String,
    val provider: String,
    val amount: String,
    val result: String,
    val reason: String?,
    val createdAt: Long = System.currentTimeMillis()
)
