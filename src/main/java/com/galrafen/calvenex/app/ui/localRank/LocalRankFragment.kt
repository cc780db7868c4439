/*
 * Builds the local leaderboard screen. It logs a screen-entry analytics event, tints the table
 * background, and fills five move-count and five time text views from the rankings stored in
 * LocalDatabase.
 */
package com.galrafen.calvenex.app.ui.localRank

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.MainActivity
import free.solitaire.card.games.jp.databinding.FragmentLocalRankBinding

class LocalRankFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentLocalRankBinding.inflate(inflater, container, false)

        // MainActivity から FirebaseAnalytics のインスタンスを取得
        val analytics = (requireActivity() as MainActivity).firebaseAnalytics
        // Analytics イベントログ送信 : リーダーボード画面表示イベント
        analytics.logEvent("enter_leaderboard_fragment", Bundle())

        // TablelayCutの背景色設定
        binding.tableLayout.background.colorFilter = PorterDuffColorFilter(-0x9ff6fd, PorterDuff.Mode.SRC_IN)

        // 手数ランキングの表示
        val movesRankingList = listOf(binding.textLocalRankMoves1, binding.textLocalRankMoves2, binding.textLocalRankMoves3, binding.textLocalRankMoves4, binding.textLocalRankMoves5)
        // zip stops at the shorter list, so with fewer than five stored entries the remaining
        // views keep their layout text, and entries past five are dropped.
        for ((moves, textView) in LocalDatabase.movesRank.zip(movesRankingList)){
            textView.text = moves.toString()
        }

        // タイムランキングの表示
        val timeRankingList = listOf(binding.textLocalRankTime1, binding.textLocalRankTime2, binding.textLocalRankTime3, binding.textLocalRankTime4, binding.textLocalRankTime5)
        for ((time, textView) in LocalDatabase.timeRank.zip(timeRankingList)){
            // The value is split as milliseconds; 83450 gives 1:23.45, since 83450/60000=1,
            // 23450/1000=23 and 8345%100=45.
            textView.text = String.format("%d:%02d.%02d", time/60000, time%60000/1000, time/10%100)
        }


        return binding.root
    }
}
