/*
 * Mutable challenge progress: last refill time, win and loss counts, and whether a game has
 * started.
 */
package com.galrafen.calvenex.app.challenge

data class ChallengeStatus(
    var lastRefill: Long,
    var wins: Int,
    var losses: Int,
    var gameStarted: Boolean = false
)
