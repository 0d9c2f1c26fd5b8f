/*
 * Feeds a ViewPager with workout cards: setItems copies a list into items, and instantiateItem
 * inflates one card per position, binds it through RecentAdapter.RecentHolder and adds it to the
 * container. Each page's root view is also its key object, so isViewFromObject compares by
 * identity and destroyItem removes that same view. A tap on a card reports its item to
 * ItemSelectListener.
 */
package app.exercise.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import workout.WorkoutData2
import app.explore.adapters.RecentAdapter
import listeners.ItemClickListener
import com.evvavo.shap.for_.you.R
import java.util.ArrayList

class ItemPagerAdapter(private val context: Context, private val listener: ItemSelectListener?) :
    PagerAdapter() {
    interface ItemSelectListener {
        fun onItemSelected(item: WorkoutData2)
    }

    private val items = ArrayList<WorkoutData2>()
    private val edgeMargin: Int = context.resources.getDimension(R.dimen.page_edge_margin).toInt()
    private val pageGap: Int = context.resources.getDimension(R.dimen.page_gap).toInt()

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        // Every card except a lone one gets pageGap as its right margin, so with two or more items
        // each page is spaced from the next; with exactly one item the margin is 0.
        val v = LayoutInflater.from(context).inflate(R.layout.cell_recently_used2, null)
        (v.findViewById<View>(R.id.card).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            if (items.size == 1) 0 else pageGap

        val holder = RecentAdapter.RecentHolder(v)
        holder.bind(item, object : ItemClickListener<WorkoutData2> {
            override fun onItemClick(item: WorkoutData2, position: Int) {
                listener?.onItemSelected(item)
            }

            override fun onItemViewClick(item: WorkoutData2, position: Int, source: View) {
            }
        })
        container.addView(holder.itemView)
        return holder.itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setItems(workouts: List<WorkoutData2>?) {
        // A null or empty list returns before clearing, so the pages already shown stay as they
        // are.
        if (workouts == null || workouts.isEmpty()) return
        items.clear()
        items.addAll(workouts)
        // getItemPosition reports every page as gone, so pages already created are rebuilt for the
        // new items.
        notifyDataSetChanged()
    }
}
