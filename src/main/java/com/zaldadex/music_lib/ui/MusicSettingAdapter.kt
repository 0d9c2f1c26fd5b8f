/*
 * Binds one MusicData row into a recycled item view: cover image through Glide, title and
 * formatted duration. It first resets the icon, progress ring, duration color and animation, then
 * compares the player store's current path with the row's music to choose the playing style or a
 * status-based icon. Last, it sizes the row container and shows or hides the divider by screen
 * orientation.
 */
package com.zaldadex.music_lib.ui

import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.view.ViewGroup
import android.widget.ImageView
import app.prefs.WorkoutUtils
import app.prefs.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaldadex.music_lib.model.MusicData
import com.evvavo.shap.for_.you.views.RoundProgressBar
import theme.AppDebugConfig
import musicres.ColorIds
import musicres.LayoutIds
import app.ids.ViewIds
import player.MusicPlayerManager

class MusicSettingAdapter(dataList: List<MusicData>) :
    BaseQuickAdapter<MusicData, BaseViewHolder>(LayoutIds.musicSettingItem, dataList) {

    override fun convert(helper: BaseViewHolder, data: MusicData?) {
        //粗略的将item的宽度进行了设置,和精确的宽度还是有差异
        val screenWidth = ScreenUtils.getScreenWidth(mContext)
        val rightMargin = ScreenUtils.dp2px(mContext, 30f)
        // Example: a 1080 px screen with dp2px(30) giving 90 px yields a container width of 990
        // px, used only in portrait.
        val width = screenWidth - rightMargin
        val orientation = mContext.resources.configuration.orientation
        if (data != null) {
            Glide.with(mContext).load(data.coverPath).into(helper.getView<ImageView>(ViewIds.cover))
            helper.setText(ViewIds.title, data.name)
            // These resets run before any branch, because a recycled holder may still show the
            // previous row's playing or progress state.
            helper.setVisible(ViewIds.playIcon, true)
            helper.setVisible(ViewIds.progress, false)
            helper.setText(ViewIds.duration, WorkoutUtils.formatDuration(data.duration))
            val store = MusicPlayerManager.store
            val playPath = store.path
            val item = AppDebugConfig.instance
            helper.setTextColor(
                ViewIds.duration,
                mContext.resources.getColor(ColorIds.textSecondary)
            )
            helper.setGone(ViewIds.playingAnim, false)
            // Only the row whose music equals the store's path gets the playing icon, color and
            // running animation; the animation stays gone while store.isHidden is true.
            if (playPath == data.music) {
                helper.setImageResource(ViewIds.playIcon, item.playingIcon)
                helper.setTextColor(
                    ViewIds.duration,
                    mContext.resources.getColor(item.playingTextColor)
                )
                val playingView = helper.getView<ImageView>(ViewIds.playingAnim)
                playingView.setImageResource(item.playingAnimation)
                // The cast requires item.playingAnimation to resolve to an AnimationDrawable.
                val anim = playingView.drawable as AnimationDrawable
                anim.start()
                helper.setGone(ViewIds.playingAnim, store.isHidden)
            } else {
                // A status outside 0 to 2 keeps the reset state, with no icon image set here.
                when (data.status) {
                    0 -> {
                        helper.setImageResource(ViewIds.playIcon, item.defaultIcon)
                    }

                    1 -> {
                        helper.setImageResource(ViewIds.playIcon, item.pausedIcon)
                    }

                    // Status 2 swaps the play icon for the round progress bar filled to
                    // downloadProgress.
                    2 -> {
                        helper.setVisible(ViewIds.playIcon, false)
                        helper.setVisible(ViewIds.progress, true)
                        val progress = helper.getView<RoundProgressBar>(ViewIds.progress)
                        progress.progress = data.downloadProgress
                        progress.setCricleProgressColor(mContext.resources.getColor(item.downloadingColor))
                    }
                }
            }

        }

        // Portrait hides the divider and fixes the container to the computed width; landscape
        // shows it and stretches the container.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            helper.setGone(ViewIds.bottomDivider, true)
            val linearView = helper.getView<ViewGroup>(ViewIds.itemContainer)
            linearView.layoutParams.width = width
        } else {
            helper.setGone(ViewIds.bottomDivider, false)
            val linearView = helper.getView<ViewGroup>(ViewIds.itemContainer)
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
            linearView.layoutParams.width = -1
        }

    }
}
