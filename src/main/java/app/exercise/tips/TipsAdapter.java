/*
 * Shows each Exercise's text in a tip row of a multi-type RecyclerView and reads that same text
 * aloud through TtsManager when the row is tapped.
 */
package app.exercise.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zj.lib.tts.TtsManager;

import com.drakeet.multitype.ItemViewBinder;
import com.evvavo.shap.for_.you.R;
import exercisedata.Exercise;

public final class TipsAdapter extends ItemViewBinder<Exercise, TipsAdapter.TipViewHolder> {
    public static final class TipViewHolder extends RecyclerView.ViewHolder {
        public TipViewHolder(View view) {
            super(view);
        }

        /**
         * setOnClickListener replaces any listener left from an earlier bind, so a recycled row
         * speaks the text of the item it now shows, read through the same getText() the row
         * displays.
         */
        public final void bindTip(final Exercise item) {
            final View view = this.itemView;
            View tipView = view.findViewById(R.id.tipTextView);
            ((TextView) tipView).setText(item.getText());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    TtsManager.getInstance().speak(view.getContext(), item.getText(), true);
                }
            });
        }
    }

    @Override
    public TipViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching, since RecyclerView attaches the row.
        View view = inflater.inflate(R.layout.item_tips_tts_tip, parent, false);
        return new TipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, Exercise item) {
        holder.bindTip(item);
    }
}
