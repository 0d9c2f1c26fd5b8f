/*
 * Shows two exercise animations side by side, the old frames in the previous player and the new
 * frames in the next player, and lets the user pick one of three options. onCreateView inflates
 * the layout and starts both ActionPlayViews from the argument bundle. initArgs then attaches one
 * shared click listener to the three option labels, so it needs the view to exist already. The
 * lifecycle callbacks resume, pause and release both players along with the fragment. A choice is
 * reported to the hosting activity as an integer code, and the fragment then removes itself.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.BaseFragment
import com.cytevex.widget.ActionPlayView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.utils.ContextFactory
import com.zjlib.workouthelper.vo.ActionFrames

class ActionCompareFragment : BaseFragment() {

    /**
     * Maps the clicked label to a code: next gives 10000, previous gives 1, and back or any other
     * view gives 0. The code goes only to an activity that implements OptionListener, but the
     * fragment is dismissed either way.
     */
    private val optionClickListener = View.OnClickListener { view ->
        val listener = activity as? OptionListener
        if (listener != null) {
            val bundleType = when (view.id) {
                R.id.tv_action_option_next -> 10000
                R.id.tv_action_option_previous -> 1
                else -> 0
            }
            listener.onOptionSelected(bundleType)
        }
        dismissOptions()
    }

    private fun bindActionFrames(arguments: Bundle, rootView: View) {
        // Both keys must hold ActionFrames; a missing value makes the cast throw.
        val serializable = arguments.getSerializable("oldActionFrames") as ActionFrames
        val oldActionFrames: ActionFrames = serializable
        val serializable2 = arguments.getSerializable("newActionFrames") as ActionFrames
        val newActionFrames: ActionFrames = serializable2
        val apvPrevious =
            rootView.findViewById<ActionPlayView>(R.id.apv_previous)
        val apvNext = rootView.findViewById<ActionPlayView>(R.id.apv_next)
        // Each view gets its own player, and context!! throws if the fragment is detached.
        apvPrevious.setPlayer(ContextFactory.instance.create(context!!))
        apvNext.setPlayer(ContextFactory.instance.create(context!!))
        apvPrevious.play(oldActionFrames)
        apvNext.play(newActionFrames)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_action_options
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        val arguments: Bundle = this.arguments!!
        val rootView: View = inflater.inflate(R.layout.dialog_action_options, container, false)
        bindActionFrames(arguments, rootView)
        return rootView
    }


    override fun initViews() {
    }

    override fun initArgs() {
        requireView().findViewById<TextView>(R.id.tv_action_option_back).setOnClickListener(optionClickListener)
        requireView().findViewById<TextView>(R.id.tv_action_option_next).setOnClickListener(optionClickListener)
        requireView().findViewById<TextView>(R.id.tv_action_option_previous)
            .setOnClickListener(optionClickListener)
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<ActionPlayView>(R.id.apv_next)?.resume()
        view?.findViewById<ActionPlayView>(R.id.apv_previous)?.resume()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<ActionPlayView>(R.id.apv_previous)?.pause()
        view?.findViewById<ActionPlayView>(R.id.apv_next)?.pause()
    }

    override fun onDestroyView() {
        // Players are released before super.onDestroyView, while view still returns the layout.
        view?.findViewById<ActionPlayView>(R.id.apv_previous)?.release()
        view?.findViewById<ActionPlayView>(R.id.apv_next)?.release()
        super.onDestroyView()
    }

    /** Takes the options off the screen. */
    private fun dismissOptions() {
        // The isAdded check skips a fragment that is already removed. commitAllowingStateLoss lets
        // the removal go through even after the activity state has been saved.
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    interface OptionListener {
        fun onOptionSelected(bundleType:Int)
    }
}
