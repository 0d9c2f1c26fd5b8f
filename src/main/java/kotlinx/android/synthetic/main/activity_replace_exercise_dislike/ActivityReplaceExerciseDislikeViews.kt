// The views of layout activity_replace_exercise_dislike, as the Kotlin synthetic import of
// ReplaceExerciseByDislikeActivity names them: each one is looked up in the activity.
package kotlinx.android.synthetic.main.activity_replace_exercise_dislike

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytevex.widget.ActionPlayView
import com.evvavo.shap.for_.you.R

/**
 * Each read calls findViewById again instead of caching the view, so code that uses one view often
 * can hold it in a local.
 */
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
/**
 * Typed only as View, so callers get just View's members here, whatever widget the layout puts
 * under this id.
 */
val Activity.bfl_mask: View get() = findViewById(R.id.bfl_mask)
val Activity.cl_bottom: View get() = findViewById(R.id.cl_bottom)
val Activity.ic_info: ImageView get() = findViewById(R.id.ic_info)
val Activity.tv_info: TextView get() = findViewById(R.id.tv_info)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_close: TextView get() = findViewById(R.id.tv_close)
val Activity.tv_replace: TextView get() = findViewById(R.id.tv_replace)
val Activity.tv_refresh: TextView get() = findViewById(R.id.tv_refresh)
val Activity.apv: ActionPlayView get() = findViewById(R.id.apv)
/**
 * The getter casts to TextView, so the view under this id must be a TextView or a subclass such as
 * Button.
 */
val Activity.btn_current_level_card: TextView get() = findViewById(R.id.btn_current_level_card)
