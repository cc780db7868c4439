/*
 * Fills a HorizontalPicker with one text item per label and selects the first. It then styles each
 * child as an equal-width TextView and attaches a PickerChangeListener. That listener receives
 * every value a later reload needs, including the shared job reference and the loader factory.
 */
package app.leaderboard.ui

import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.goodiebag.horizontalpicker.HorizontalPicker
import com.galrafen.calvenex.app.ui.components.LeaderboardView
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment
import free.solitaire.card.games.jp.R
import app.fennetia.sdk.control.GetRankingControl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import java.util.ArrayList

class PickerSetupLambda(
    private val labels: List<String>,
    private val fragment: LeaderboardFragment,
    private val fontIndex: Int,
    private val timer: Chronometer,
    private val indices: List<Int>,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val view: LeaderboardView,
    private val loaderFactory: (GetRankingControl.SortType, GetRankingControl.PeriodType) -> (LeaderboardView) -> Unit,
    private val sortModes: List<GetRankingControl.SortType>,
    private val periodModes: List<GetRankingControl.PeriodType>
) :
    (HorizontalPicker) -> Unit {
    override fun invoke(picker: HorizontalPicker) {
        val pickerItems = ArrayList<HorizontalPicker.PickerItem>()
        for (label in labels) {
            pickerItems.add(HorizontalPicker.TextItem(label))
        }
        picker.setItems(pickerItems)
        // The first item is selected before this code attaches its change listener.
        picker.setSelectedIndex(0)
        // Converts 8 dp to pixels. For example, density 2.75 gives 22.0, which becomes 22 px.
        val padding = (fragment.mainActivity.resources.displayMetrics.density * 8).toInt()
        for (index in 0 until picker.childCount) {
            // The cast throws if any child is not a TextView.
            val child = picker.getChildAt(index) as TextView
            child.layoutParams =
                LinearLayout.LayoutParams(-1, -1, 1.0f)
            child.setPadding(0, padding, 0, padding)
            // A fontIndex of 1 selects the heavy face. Any other value selects bold.
            val fontRes = if (fontIndex == 1) R.font.genjyuugothic_p_heavy else R.font.genjyuugothic_p_bold
            child.typeface = ResourcesCompat.getFont(child.context, fontRes)
        }
        picker.setChangeListener(
            PickerChangeListener(
                fragment,
                timer,
                indices,
                fontIndex,
                jobRef,
                view,
                loaderFactory,
                sortModes,
                periodModes
            )
        )
    }
}
