/*
 * Renders a workout header card in a multitype list: an instruction title and description filled
 * by TextViewBinder, a collapsible description whose state is stored per workout in
 * IntroductionStateManager, optional swap and skip buttons, and a FlowLayout of tag chips built
 * from WorkoutTags. onBindViewHolder passes every constructor value to TagViewHolder.bind, which
 * rebuilds the tag row on each bind and applies the stored description state. Tapping the card
 * flips that state and saves it; tapping a chip logs its id to Analytics and forwards the tag to
 * the tag listener.
 */
package app.explore.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ThemeResources
import workout.WorkoutListData
import com.nex3z.flowlayout.FlowLayout
import com.evvavo.shap.for_.you.data.IntroductionStateManager
import listeners.ItemClickListener
import com.drakeet.multitype.ItemViewBinder
import training.model.WorkoutTags
import analytics.Analytics
import app.prefs.FontProvider
import com.evvavo.shap.for_.you.R

class WorkoutTagAdapter(
    private val workoutId: Long,
    private val listener: TextViewBinder,
    private val tagClickListener: ItemClickListener<WorkoutListData>,
    private val firstClickListener: View.OnClickListener?,
    private val secondClickListener: View.OnClickListener?
) :
    ItemViewBinder<WorkoutTags, WorkoutTagAdapter.TagViewHolder>() {
    class TagViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The chip text color and the chip padding and height are read once per holder and reused
         * for every chip that createTagView builds.
         */
        private val tagTextColor: Int =
            ContextCompat.getColor(itemView.context, R.color.colorPrimary)

        private val tagPadding: Int = itemView.resources.getDimension(R.dimen.res_0x7f1400be_offset).toInt()
        private val tagHeight: Int = itemView.resources.getDimension(R.dimen.res_0x7f140119_tag_height).toInt()
        fun bind(
            workoutId: Long,
            workoutTags: WorkoutTags,
            listener: TextViewBinder,
            tagClickListener: ItemClickListener<WorkoutListData>,
            firstClickListener: View.OnClickListener?,
            secondClickListener: View.OnClickListener?
        ) {
            val instruction: TextView = itemView.findViewById<TextView>(R.id.tv_instruction)
            val instructionDes: TextView = itemView.findViewById<TextView>(R.id.tv_instruction_des)
            val iconRest: ImageView = itemView.findViewById<ImageView>(R.id.iv_rest_dis)
            listener.bind(instruction, instructionDes, iconRest)

            // isExpanded is true while the description shows every line; setExpanded(true) then
            // cuts it to two lines, and false restores all lines. The saved flag is the negation,
            // so after each tap it is true exactly when the full text is shown.
            itemView.setOnClickListener { v: View? ->
                val isExpanded =
                    itemView.findViewById<TextView>(R.id.tv_instruction_des).maxLines == Int.MAX_VALUE
                setExpanded(isExpanded)
                IntroductionStateManager.INSTANCE.setEnabled(itemView.context, workoutId, !isExpanded)
            }
            // A stored true therefore gives setExpanded(false) and the full description; a stored
            // false gives two lines.
            setExpanded(!IntroductionStateManager.INSTANCE.isEnabled(itemView.context, workoutId))
            // compoundDrawables holds the left, top, right and bottom drawables and empty slots
            // are null, so only the arrow set by setExpanded gets the primary color tint.
            for (drawable in itemView.findViewById<TextView>(R.id.tv_instruction).compoundDrawables) {
                if (drawable != null) {
                    drawable.setColorFilter(
                        ThemeResources.instance.getPrimaryColor(),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
            val extraItem: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_extra_item)
            // The swap and skip row appears only when firstClickListener is set; skip forwards to
            // secondClickListener, and a null one makes that tap do nothing.
            if (firstClickListener == null) {
                extraItem.visibility = View.GONE
            } else {
                extraItem.visibility = View.VISIBLE
                val swap: ImageView = itemView.findViewById<ImageView>(R.id.iv_swap)
                swap.setOnClickListener { v: View? -> firstClickListener.onClick(v) }
                val skip: ImageView = itemView.findViewById<ImageView>(R.id.iv_skip)
                skip.setOnClickListener { v: View? -> secondClickListener?.onClick(v) }
            }
            // A recycled holder still has the previous item's chips, so they are removed before
            // new ones are added; otherwise chips would pile up across binds.
            itemView.findViewById<FlowLayout>(R.id.f_tags).removeAllViews()
            if (workoutTags.tags.isEmpty()) {
                itemView.findViewById<FlowLayout>(R.id.f_tags).visibility = View.GONE
            } else {
                itemView.findViewById<FlowLayout>(R.id.f_tags).visibility = View.VISIBLE
            }
            for (tag in workoutTags.tags) {
                itemView.findViewById<FlowLayout>(R.id.f_tags)
                    .addView(createTagView(itemView.context, tag, tagClickListener))
            }
            // With the description gone the tag row gets no top margin, the same rule setExpanded
            // applies.
            if (itemView.findViewById<TextView>(R.id.tv_instruction_des).visibility == View.GONE) {
                val params =
                    itemView.findViewById<FlowLayout>(R.id.f_tags).layoutParams as LinearLayout.LayoutParams
                params.topMargin = 0
            }
        }

        /**
         * Builds one chip: a container of height tagHeight with the layered tag background,
         * holding a centered TextView with the outline background, tagTextColor, the FontProvider
         * typeface and tagPadding on both sides.
         */
        private fun createTagView(
            context: Context,
            tag: WorkoutListData,
            listener: ItemClickListener<WorkoutListData>
        ): View {
            val tagContainer = LinearLayout(context)
            tagContainer.setBackgroundResource(R.drawable.tag_layer_list)
            tagContainer.gravity = Gravity.CENTER
            tagContainer.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight
            )
            val text = TextView(context)
            text.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            text.gravity = Gravity.CENTER
            text.setBackgroundResource(R.drawable.outline_tag)
            text.setTextColor(tagTextColor)
            text.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.res_0x7f1400db_text_14_comments)
            )
            text.typeface = FontProvider.getInstance().getTypeface()
            text.setPadding(tagPadding, 0, tagPadding, 0)
            text.text = tag.name
            tagContainer.addView(text)
            // A tap logs the tag id as an Analytics event name, then passes the tag with position
            // 0 rather than a list index.
            tagContainer.setOnClickListener { v: View? ->
                Analytics.logEvent(context, tag.id.toString())
                listener.onItemClick(tag, 0)
            }
            return tagContainer
        }

        /**
         * true limits the description to two lines with a down arrow, false shows every line with
         * an up arrow. The tag row's top margin is 0 when the description is gone and the offset
         * dimension otherwise, and the new arrow is tinted again because setting compound
         * drawables replaces the tinted ones.
         */
        private fun setExpanded(expand: Boolean) {
            if (expand) {
                itemView.findViewById<TextView>(R.id.tv_instruction_des).maxLines = 2
                itemView.findViewById<TextView>(R.id.tv_instruction)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
            } else {
                itemView.findViewById<TextView>(R.id.tv_instruction_des).maxLines = Int.MAX_VALUE
                itemView.findViewById<TextView>(R.id.tv_instruction)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
            }
            val params =
                itemView.findViewById<FlowLayout>(R.id.f_tags).layoutParams as LinearLayout.LayoutParams
            if (itemView.findViewById<TextView>(R.id.tv_instruction_des).visibility == View.GONE) {
                params.topMargin = 0
            } else {
                params.topMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.res_0x7f1400be_offset)
            }
            for (drawable in itemView.findViewById<TextView>(R.id.tv_instruction).compoundDrawables) {
                if (drawable != null) {
                    drawable.setColorFilter(
                        ThemeResources.instance.getPrimaryColor(),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TagViewHolder {
        return TagViewHolder(inflater.inflate(R.layout.cell_title_tag, parent, false))
    }

    override fun onBindViewHolder(viewHolder: TagViewHolder, data: WorkoutTags) {
        viewHolder.bind(workoutId, data, listener, tagClickListener, firstClickListener, secondClickListener)
    }
}
