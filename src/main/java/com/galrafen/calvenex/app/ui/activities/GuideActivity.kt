package com.galrafen.calvenex.app.ui.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.calvenex.coroutines.GuideNextClickListener
import app.calvenex.coroutines.GuidePagerShowRunnable
import app.ui.guide.GuidePage1Fragment
import app.ui.guide.GuidePage3Fragment
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.guide.GuidePage2
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus

/**
 * The three tutorial pages, shown before the first game. Each page moves on by itself once its
 * steps are done; the last one ends the guide, which is then marked finished and answers RESULT_OK.
 */
class GuideActivity : AppCompatActivity() {

    companion object {
        /** The page the guide opens on. */
        const val initialCount: Int = 0
    }

    val scope = MainScope() + CoroutineName("GuideActivity")
    lateinit var pager: ViewPager2

    /** Page 0: the tableau rules, page 1: deck, waste and foundations, page 2: autocomplete. */
    class PagesAdapter(activity: GuideActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount() = 3

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> GuidePage1Fragment()
            1 -> GuidePage2()
            else -> GuidePage3Fragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        pager = findViewById(R.id.guidePager)
        // Pages advance only when their guided moves are done, never by swiping.
        pager.isUserInputEnabled = false
        pager.adapter = PagesAdapter(this)
        pager.setCurrentItem(initialCount, false)
        findViewById<View>(R.id.guideNextButton).setOnClickListener(GuideNextClickListener(this))
        // The pager stays hidden until its first page is laid out.
        pager.post(GuidePagerShowRunnable(this))
    }

    fun showPage(page: Int) {
        pager.setCurrentItem(page, false)
    }

    /** Shows the following page; past the last one the guide is completed. */
    fun nextPage() {
        val next = pager.currentItem + 1
        if (next < (pager.adapter?.itemCount ?: 0)) showPage(next) else onGuideCompleted()
    }

    fun onGuideCompleted() {
        LocalDatabase.prefs.edit().putBoolean("guideFinished", true).apply()
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
