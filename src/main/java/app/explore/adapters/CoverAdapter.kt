/*
 * Binds a WorkoutData2 to a cover card in a multitype RecyclerView list: onCreateViewHolder
 * inflates the layout id given to the constructor, and onBindViewHolder hands the fixed itemWidth,
 * the item and the click listener to CoverViewHolder.bind. bind sizes the cover, sets its image,
 * corner radius, title and minutes subtitle, and routes cover taps to the listener.
 */
package app.explore.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import workout.WorkoutData2
import com.zjlib.explore.view.CoverView
import listeners.ItemClickListener
import com.drakeet.multitype.ItemViewBinder
import com.evvavo.shap.for_.you.R
import kotlin.math.roundToInt

class CoverAdapter(
    private val layoutId: Int,
    private val itemWidth: Int,
    private val clickListener: ItemClickListener<WorkoutData2>?
) : ItemViewBinder<WorkoutData2, CoverAdapter.CoverViewHolder>() {
    class CoverViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(
            width: Int,
            item: WorkoutData2,
            clickListener: ItemClickListener<WorkoutData2>?
        ) {
            // The width goes into the cover's layout params and they are assigned back, which
            // makes the view lay itself out again at that width.
            val params =
                itemView.findViewById<CoverView>(R.id.cover).layoutParams as ConstraintLayout.LayoutParams
            params.width = width
            itemView.findViewById<CoverView>(R.id.cover).layoutParams = params
            itemView.findViewById<CoverView>(R.id.cover).setImage(item.image)
            itemView.findViewById<CoverView>(R.id.cover).radius =
                itemView.context.resources.getDimension(R.dimen.res_0x7f1400ac_offset)
            // A zero or negative duration shows 0. Otherwise, for example, 450 / 60f gives 7.5f,
            // which rounds to 8 minutes.
            val minutes = if (item.duration > 0) {
                (item.duration / 60f).roundToInt()
            } else {
                0
            }
            itemView.findViewById<TextView>(R.id.tv_subtitle).text =
                itemView.context.getString(R.string.minutes, "" + minutes)
            itemView.findViewById<TextView>(R.id.tv_title).text = item.name
            // getAdapterPosition is read when the tap happens, so the listener gets the holder's
            // position at that moment, not the one at bind time.
            itemView.findViewById<CoverView>(R.id.cover).setOnClickListener { v: View? ->
                clickListener?.onItemClick(item, getAdapterPosition())
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CoverViewHolder {
        return CoverViewHolder(inflater.inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(viewHolder: CoverViewHolder, data: WorkoutData2) {
        viewHolder.bind(itemWidth, data, clickListener)
    }
}
