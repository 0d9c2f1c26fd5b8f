/*
 * Shows the locked water-drinking screen: an intro built from an HTML string resource, a header
 * image sized to the screen, and a button that turns the feature on. onViewCreated wires the views
 * and toolbar, then sizes the header. The "extra_from" value that newInstance puts into the
 * arguments is read back on the turn-on click, logged, and passed on in the intent that replaces
 * this screen. Turning on also sets the drink setting, syncs the last add time from today's
 * records, refreshes the model and finishes the host activity.
 */
package app.water.locked

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import analytics.Analytics2
import core.BaseFragment
import app.prefs.ScreenUtils
import app.screen.StatusBarUtils
import app.water.query.SettingsHolder
import app.lanredor.DrinkModelCenter
import app.lanredor.R
import app.lanredor.ToolbarUtils

class WaterDrinkLockedFragment : BaseFragment() {

    /**
     * Besides the toolbar, this also fills the intro text and hooks up the turn-on button; it
     * needs the view, so it must run from onViewCreated or later.
     */
    private fun setupToolbar() {
        val intro = requireView().findViewById<TextView>(R.id.wp_drink_locked_tips_tv)
        showIntroText(intro)
        val turnOn = requireView().findViewById<LinearLayout>(R.id.wp_drink_locked_turn_on)
        turnOn.setOnClickListener {
            onTurnOnClick(it)
        }
        StatusBarUtils.setLightStatusBar(_mActivity)
        val statusHeight = StatusBarUtils.getStatusBarHeight(_mActivity)
        // The status bar height is read now, but the inset is applied later through the toolbar's
        // message queue.
        requireView().findViewById<Toolbar>(R.id.toolbar).post { applyToolbarTopInset(statusHeight) }
        requireView().findViewById<Toolbar>(R.id.toolbar).title = ""
        // Alpha 0 makes the toolbar background fully transparent.
        requireView().findViewById<Toolbar>(R.id.toolbar).background.alpha = 0
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackClick(it)
        }
        _mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Runs posted, so the view may already be gone
    private fun applyToolbarTopInset(statusHeight: Int) {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar) ?: return
        ToolbarUtils.setTopInset(toolbar, statusHeight)
    }

    private fun onTurnOnClick(it: View?) {
        // Skips everything once the fragment is detached, since the steps below need its activity
        // and context.
        if (!isAdded) {
            return
        }
        // Stays -1 when the fragment was built without arguments or without an "extra_from" entry.
        var from = -1
        if (arguments != null) {
            from = requireArguments().getInt("extra_from", -1)
        }
        Analytics2.logEvent(_mActivity, "drink_turnon_click", from.toString())
        SettingsHolder.drinkEnabled = true
        // Today's last drink counts as the last add, so no reminder comes right after it.
        DrinkModelCenter.getInstance(_mActivity).getTodayLastAddWaterRecord { it?.let { record -> SettingsHolder.lastAddTime = record.time } }
        DrinkModelCenter.getInstance(_mActivity).model.refresh()
        val intent = Intent("com.evvavo.shap.for.you.water.action")
        intent.putExtra("extra_from", from)
        startActivity(intent)
        // Finishing the host activity leaves the newly started screen in place of this one.
        _mActivity.finish()
    }

    private fun onBackClick(it: View?) {
        _mActivity.onBackPressed()
    }

    // Header height scales with the screen height at a 336/640 ratio
    private fun resizeHeaderImage() {
        val imageView = requireView().findViewById<ImageView>(R.id.wp_drink_locked_header_iv)
        val params = imageView.layoutParams as ConstraintLayout.LayoutParams
        // The math is done in float, then truncated; for example, a 1920 px tall screen gives 336
        // * 1920 / 640 = 1008 px.
        params.height = (336F * ScreenUtils.getScreenHeight(_mActivity) / 640).toInt()
        imageView.layoutParams = params
    }

    private fun showIntroText(intro: TextView) {
        val content = requireContext().getString(R.string.wt_drink_intro)
        intro.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_water_drink_locked, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Runs after setupToolbar; both find their views through requireView, which is available
        // by this point.
        resizeHeaderImage()
    }

    companion object Factory {
        /**
         * Stores from under "extra_from", the key onTurnOnClick reads back.
         */
        fun newInstance(from: Int): WaterDrinkLockedFragment {
            val fragment = WaterDrinkLockedFragment()
            val args = Bundle()
            args.putInt("extra_from", from)
            fragment.arguments = args
            return fragment
        }
    }

}
