/*
 * Scroll listener that asks a callback for more items once the list nears its end, letting only
 * one request stay open through pending.
 */
package app.ui.components

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicBoolean

class LoadMoreScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val listener: LoadMoreCallback
) : RecyclerView.OnScrollListener() {

    var canLoad = false
    var pending = AtomicBoolean(false)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        checkLoadMore()
    }

    fun checkLoadMore() {
        if (pending.getAndSet(true)) return

        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val total = layoutManager.itemCount

        // Near means within two items: with 20 items, last visible 18 triggers and 17 does not; a
        // true canLoad skips the request.
        if (total <= lastVisible + 2 && !canLoad) {
            if (!listener.canLoadMore()) {
                // A true result keeps pending set, so later checks return early until it is
                // cleared elsewhere.
                pending.set(false)
            }
        } else {
            pending.set(false)
        }
    }

    interface LoadMoreCallback {
        fun canLoadMore(): Boolean
    }
}
