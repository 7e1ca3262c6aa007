package com.brilebex.app.ui.screens

/** One payment of the Transactions screen, as parseHist reads it from the server's answer. */
data class HistoryPaymentItem(
    val id: String,
    val orderId: String,
    val amount: Double,
    val method: String,
    val transactionId: String,
    val status: String,
    val createdAt: String
)
