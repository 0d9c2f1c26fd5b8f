// The views of layout activity_replace_exercise_new, as the Kotlin synthetic import of
// ReplaceExerciseActivity names them: each one is looked up in the activity.
package kotlinx.android.synthetic.main.activity_replace_exercise_new

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytevex.widget.ActionPlayView
import com.evvavo.shap.for_.you.R

val Activity.rvList: RecyclerView get() = findViewById(R.id.rvList)
val Activity.vMask: View get() = findViewById(R.id.vMask)
val Activity.llBottomPanel: View get() = findViewById(R.id.llBottomPanel)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.apvPlayer: ActionPlayView get() = findViewById(R.id.apvPlayer)
