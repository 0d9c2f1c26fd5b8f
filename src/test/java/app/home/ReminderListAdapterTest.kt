/*
 * Binds one reminder holder twice and then clicks it, checking that the text's visibility follows
 * whether the reminder is blank. The row click must reach the callback given to the adapter, with
 * the row view as its argument.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evvavo.shap.for_.you.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReminderListAdapterTest {
    @Test
    fun blankRemindersHideTheTextAndARowClickHandsOnTheRow() {
        val context = RuntimeEnvironment.getApplication()
        var clicked: View? = null
        val binder = ReminderListAdapter { clicked = it }
        val holder = binder.onCreateViewHolder(LayoutInflater.from(context), FrameLayout(context))
        val text = holder.itemView.findViewById<TextView>(R.id.reminderText)

        // Spaces and a newline count as blank, so the text view is hidden rather than shown empty.
        binder.onBindViewHolder(holder, ReminderSettings("  \n "))
        assertEquals(View.GONE, text.visibility)

        // Rebinding the same holder must make the text visible again, so a hidden state left by an
        // earlier bind does not carry over when the holder is reused.
        binder.onBindViewHolder(holder, ReminderSettings(" 07:30 "))
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(" 07:30 ", text.text.toString())

        text.performClick()
        holder.itemView.performClick()
        // Only the last reported view is checked, and it must be the row itself.
        assertSame(holder.itemView, clicked)
    }
}
