/*
 * Holds a ticket count together with its previous fill time, limit and refill interval.
 */
package app.firebase.game

data class TicketStatus(
    val num: Int,
    val prevFill: Long,
    val limit: Int,
    val refillMillis: Long
)
