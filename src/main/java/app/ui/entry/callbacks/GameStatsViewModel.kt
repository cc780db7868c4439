/*
 * Exposes the database's ticket flow as lifecycle-aware LiveData for the UI.
 */
package app.ui.entry.callbacks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.galrafen.calvenex.app.db.LocalDatabase

class GameStatsViewModel : ViewModel() {
    val stats = LocalDatabase.ticketsFlow.asLiveData()
}
