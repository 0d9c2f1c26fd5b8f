// The views of layout fragment_guide_input, as the Kotlin synthetic import of GuideInputFragment
// names them (the old kotlin-android-extensions plugin is not used here): each one is looked up in
// the fragment's view.
package kotlinx.android.synthetic.main.fragment_guide_input

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.evvavo.shap.for_.you.R

val Fragment.root: ConstraintLayout get() = requireView().findViewById(R.id.root)
val Fragment.inputTitle: TextView get() = requireView().findViewById(R.id.inputTitle)
val Fragment.inputEditTextView: EditText get() = requireView().findViewById(R.id.inputEditTextView)
val Fragment.errorTextView: TextView get() = requireView().findViewById(R.id.errorTextView)
val Fragment.nextBtn: TextView get() = requireView().findViewById(R.id.nextBtn)
val Fragment.spaceBottom: View get() = requireView().findViewById(R.id.spaceBottom)
