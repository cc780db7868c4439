/*
 * Vertical list of leaderboard entries that loads pages on demand. Assigning dataLoader clears the
 * adapter, resets the LoadMoreScrollListener and asks it to check for more; its canLoadMore
 * callback posts the loader to run later on this view, and the loader delivers pages through
 * appendData, which removes a trailing null progress row, appends the page and re-arms the
 * listener. onFinishInflate must have run before dataLoader is set, because the setter uses the
 * lateinit adapter and listener.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.components.LoadMoreScrollListener
import free.solitaire.card.games.jp.R
import leaderboard.LeaderboardEntry

class LeaderboardView : RecyclerView, LoadMoreScrollListener.LoadMoreCallback {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    lateinit var adapter: Adapter
    private lateinit var infiniteScrollListener: LoadMoreScrollListener

    /**
     * Setting null only stores it; no reload happens.
     */
    var dataLoader: ((LeaderboardView) -> Unit)? = null
        set(value) {
            field = value
            value?.also {
                adapter.clearItems()
                infiniteScrollListener.canLoad = false
                infiniteScrollListener.pending.set(false)
                infiniteScrollListener.checkLoadMore()
            }
        }

    override fun onFinishInflate() {

        super.onFinishInflate()
        setHasFixedSize(false)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The listener is created with pending cleared and registered before the first
        // checkLoadMore call.
        infiniteScrollListener = LoadMoreScrollListener(layoutManager, this).apply { pending.set(false) }
        setLayoutManager(layoutManager)
        addOnScrollListener(infiniteScrollListener)
        // One adapter instance is both kept in the field and attached to the RecyclerView, so
        // appendData's changes reach the screen.
        Adapter(arrayListOf()).also { adapter = it }.also { setAdapter(it) }
        infiniteScrollListener.checkLoadMore()

    }

    /**
     * Returns true only when a loader is set; the loader itself runs later from the view's message
     * queue, not inside this callback.
     */
    override fun canLoadMore(): Boolean = dataLoader?.run {
        this@LeaderboardView.post {
            this(this@LeaderboardView)
        }
        true
    }?: false

    fun appendData(data: List<LeaderboardEntry>, canLoadMore: Boolean) {

        // A null entry marks the progress row; with 21 items whose last is null, index 20 is
        // removed.
        synchronized(adapter) {
            // Remove progress bar if present
            adapter.items.size.dec().takeIf { it >= 0 && adapter.items[it] == null }?.also {
                adapter.items.removeAt(it)
                adapter.notifyItemRemoved(it)
            }
        }

        synchronized(adapter) {
            // Append new data
            val insertPos = adapter.items.size
            adapter.items.addAll(data)
            adapter.notifyItemRangeInserted(insertPos, data.size)
        }

        // canLoad is only raised here, never lowered, so a final page leaves the false value set
        // by the dataLoader setter; pending is cleared either way.
        if (canLoadMore) {
            infiniteScrollListener.canLoad = true
        }
        infiniteScrollListener.pending.set(false)

    }

    class Adapter(val items: ArrayList<LeaderboardEntry?>) : RecyclerView.Adapter<LeaderboardView.Adapter.BaseHolder>() {

        override fun getItemCount(): Int = items.size

        /**
         * Null entries use view type 1 (progress row), real entries type 0.
         */
        override fun getItemViewType(position: Int): Int = when (items[position]) {
            null -> 1; else -> 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder = when (viewType) {

            // Type 0 rows are built in code as LeaderboardItemView; any other type inflates a
            // layout.
            0 -> ItemHolder(LeaderboardItemView(parent.context))
            else -> ProgressHolder(
                LayoutInflater.from(parent.context)
                    .inflate(if (viewType == 0) R.layout.leaderboard_row else R.layout.leaderboard_progress, parent, false)
            )

        }

        override fun onBindViewHolder(holder: BaseHolder, position: Int) {
            // Progress holders have nothing to bind.
            when (holder) {
                is ItemHolder -> (holder.rowView as LeaderboardItemView).item = items[position]
            }
        }

        /**
         * Locks on the adapter instance, the same lock appendData takes with
         * synchronized(adapter).
         */
        @Synchronized
        fun clearItems() {
            val itemsSize = items.size
            items.clear()
            notifyItemRangeRemoved(0, itemsSize)
        }

        inner class ProgressHolder(view: View) : BaseHolder(view)
        inner class ItemHolder(val rowView: View) : BaseHolder(rowView)
        open inner class BaseHolder(view: View) : RecyclerView.ViewHolder(view)

    }

    companion object {
        const val ZERO_VALUE = 0
    }

}
