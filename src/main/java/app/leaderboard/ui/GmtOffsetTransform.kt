package app.leaderboard.ui

import kotlin.math.abs
import kotlin.text.MatchResult

// Turns the hour offset of "(GMT+9)" into an RFC 822 offset like "+0900"; falls back to +0900
object GmtOffsetTransform : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String {
        // An offset too large for Int also falls back to "+0900".
        val offset = match.groupValues[1].toIntOrNull() ?: return "+0900"
        val format = if (offset >= 0) "+%02d00" else "-%02d00"
        // "-5" gives "-0500", and minutes are always "00".
        return format.format(abs(offset))
    }
}
