/*
 * Exposes LocalDatabase.ticketsFlow to observers as LiveData held by this ViewModel.
 */
package app.calvenex.coroutines

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.galrafen.calvenex.app.db.LocalDatabase

class DatabaseViewModel : ViewModel() {
    val localData = LocalDatabase.ticketsFlow.asLiveData()
}
