/*
 * Shows achievement rows in a RecyclerView. onCreateViewHolder inflates the row layout, looks up
 * each required child view and wraps them in a CardItemBinding held by an AchievementViewHolder,
 * throwing an exception that names the first view it cannot find. onBindViewHolder fills a holder
 * from the item at its position: it hides the title of locked hidden achievements, shows the
 * scaled gem reward, and shows, disables or hides the collect button by status. The adapter's
 * click callback is given to every holder and receives the holder and its current item when the
 * collect button is pressed.
 */
package app.achievements.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import c.k.a.achievement.AchievementItem
import app.ui.binding.CardItemBinding
import com.galrafen.calvenex.app.MainApplication
import free.solitaire.card.games.jp.R

class AchievementAdapter(val onClick: (AchievementViewHolder, AchievementItem) -> Unit)
    : ListAdapter<AchievementItem, RecyclerView.ViewHolder>(AchievementDiffCallback) {
    class AchievementViewHolder(
        val binding: CardItemBinding,
        val onClick: (AchievementViewHolder, AchievementItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        val context = binding.root.context
        val titleView = binding.achievementTitle
        val descriptionView = binding.achievementDescription
        val entryCountView = binding.achievementEntryCount
        val collectButton = binding.buttonCollectAchievement
        /**
         * Set on each bind before the row is shown. The click listener reads it at click time, so
         * a recycled holder reports the item it was last bound to.
         */
        lateinit var item: AchievementItem

        init {
            collectButton.setOnClickListener { onClick(this, item) }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AchievementViewHolder
        // instances.
        val vh = holder as AchievementViewHolder
        val item = getItem(position)
        vh.item = item

        if (item.status == AchievementItem.AchievementStatus.LOCKED &&
            item.achievement.hidden
        ) {
            vh.descriptionView.text = vh.context.getString(R.string.hidden_achievement)
            vh.titleView.visibility = View.GONE
        } else {
            vh.descriptionView.text = vh.context.getString(item.achievement.textRes)
            vh.titleView.text = vh.context.getString(item.achievement.titleRes)
            // Reset to visible because a recycled holder may still carry GONE from a hidden locked
            // row.
            vh.titleView.visibility = View.VISIBLE
        }
        val rewardCount =
            (vh.context.applicationContext as MainApplication).networkRetrier.scaleReward(item.achievement.reward, false)
        val prefs = vh.context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
        // A missing key defaults to 1.0, which shows no warning. For example, 0.5 stays 0.5 and
        // takes the warning branch, while 1.5 is clamped to 1 and does not.
        val gemsMultiplier = prefs.getFloat("GemsMultiplier", 1.0f)
        // A reduced gem multiplier is highlighted with a warning
        if(gemsMultiplier.coerceIn(0f,1f) < 1f) {
            vh.entryCountView.text = vh.context.getString(R.string.entry_earned, rewardCount)
            vh.entryCountView.setTextColor(Color.parseColor("#FF2324"))
            vh.binding.filterImage.visibility = View.VISIBLE

        } else {
            // Sets the same text as the warning branch; only the colour and the filterImage
            // visibility differ, and both are reset here for recycled rows.
            vh.entryCountView.text = vh.context.getString(R.string.entry_earned, rewardCount)
            vh.entryCountView.setTextColor(vh.context.resources.getColor(R.color.gray_600))
            vh.binding.filterImage.visibility = View.GONE
        }

        when (item.status) {
            // Locked rows keep the button visible but unclickable, while unlocked rows can
            // collect.
            AchievementItem.AchievementStatus.LOCKED -> {
                vh.collectButton.isEnabled = false
                vh.collectButton.visibility = View.VISIBLE
            }
            AchievementItem.AchievementStatus.UNLOCKED -> {
                vh.collectButton.isEnabled = true
                vh.collectButton.visibility = View.VISIBLE
            }
            AchievementItem.AchievementStatus.COLLECTED -> {
                // Collected rows hide the button without touching isEnabled, which the other two
                // branches always set again on rebind.
                vh.collectButton.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.achievement_row, parent, false)
        // Tracks the view that is looked up, so a missing one can be reported
        var missingId = R.id.achievementDescription
        // Each lookup sits inside the previous one's null check and updates missingId first. For
        // example, a row with a description and an entry count but no gem icon reports
        // achievementRowIconGem.
        val descriptionView = itemView.findViewById<TextView>(R.id.achievementDescription)
        if (descriptionView != null) {
            missingId = R.id.achievementEntryCount
            val entryCountView = itemView.findViewById<TextView>(R.id.achievementEntryCount)
            if (entryCountView != null) {
                missingId = R.id.achievementRowIconGem
                val gemIcon = itemView.findViewById<ImageView>(R.id.achievementRowIconGem)
                if (gemIcon != null) {
                    missingId = R.id.achievementTitle
                    val titleView = itemView.findViewById<TextView>(R.id.achievementTitle)
                    if (titleView != null) {
                        missingId = R.id.buttonCollectAchievement
                        val collectButton = itemView.findViewById<Button>(R.id.buttonCollectAchievement)
                        if (collectButton != null) {
                            missingId = R.id.imageWarning
                            val warningImage = itemView.findViewById<ImageFilterView>(R.id.imageWarning)
                            if (warningImage != null) {
                                // The root must be a CardView; any other root type makes this cast
                                // throw ClassCastException instead of the missing-view error.
                                val binding = CardItemBinding(
                                    itemView as CardView,
                                    descriptionView,
                                    entryCountView,
                                    gemIcon,
                                    titleView,
                                    collectButton,
                                    warningImage
                                )
                                return AchievementViewHolder(binding, onClick)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. missingId then names that view and is
        // turned into its full resource name for the message.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
