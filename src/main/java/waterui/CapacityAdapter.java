/*
 * Keeps its own copy of the cups from submitList and binds each row with its volume shown in the
 * unit SettingsHolder reports, converting through UnitConverter when the cup was stored in the
 * other unit. submitList also records whether any cup is kind 2; getItemCount and onBindViewHolder
 * use that to add, or leave out, a trailing add cell. Taps are not handled here: each row's click
 * handler only reports to the OnCapacityListener, and the adapter never changes a cup's selected
 * flag, so a new selection shows only after the caller submits the list again.
 */
package waterui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.hydration.UnitConverter;
import app.water.query.SettingsHolder;
import waterdata.WaterCapacity;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.water.WaterHistoryRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The cup grid of the water settings: every cup with its volume in the current unit, the selected
 * one marked, and, while the user has no cup of their own, a last cell that adds one. A preset cup
 * is chosen by a tap (a tap on the cup already chosen asks to close); the user's own cup opens its
 * volume picker.
 */
public final class CapacityAdapter extends RecyclerView.Adapter<CapacityAdapter.CupHolder> {

    /**
     * Callbacks the click handlers of onBindViewHolder call; each receives the bound WaterCapacity
     * object itself, not a copy.
     */
    public interface OnCapacityListener {
        void onCustomCapacityClick(WaterCapacity waterCapacity);

        void onCapacitySelected(WaterCapacity waterCapacity);

        void onAddCustomCapacity();

        void onCloseRequested();
    }

    private final Context context;
    private final OnCapacityListener listener;
    private final List<WaterCapacity> cups = new ArrayList<>();
    /**
     * Recomputed on every submitList; it alone decides whether the add cell exists.
     */
    private boolean hasCustomCup;

    public CapacityAdapter(Context context, OnCapacityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the entries so that later adds or removals in the caller's list cannot shift rows
     * before the next submitList. An empty list leaves one cell, the add cell; several kind 2 cups
     * still just set the flag to true.
     */
    public void submitList(List<WaterCapacity> list) {
        cups.clear();
        cups.addAll(list);
        hasCustomCup = false;
        for (WaterCapacity cup : cups) {
            hasCustomCup |= cup.getKind() == 2;
        }
        // The whole grid is rebound, since the item count can change by the add cell as well as by
        // the cups.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, four preset cups and no own cup give five cells, the fifth being the add
        // cell; with an own cup among them the count is the list size.
        return cups.size() + (hasCustomCup ? 0 : 1);
    }

    @Override
    public CupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_cup, parent, false));
    }

    @Override
    public void onBindViewHolder(CupHolder holder, int position) {
        WaterHistoryRepository repository = WaterHistoryRepository.Companion.getInstance(context);
        // Any position past the cup list is the add cell, which exists only while hasCustomCup is
        // false.
        if (position >= cups.size()) {
            holder.icon.setImageResource(R.drawable.cup_none);
            holder.label.setText("+");
            // Holders are recycled, so the selected mark and the click handler of a cup this
            // holder showed before must be overwritten here.
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(v -> listener.onAddCustomCapacity());
            return;
        }
        WaterCapacity cup = cups.get(position);
        int unit = SettingsHolder.INSTANCE.getUnit();
        int volume = cup.getVolume();
        // The conversion only changes the number shown; the cup keeps its stored volume and unit.
        // Unit 0 means the current unit is ml, so an oz cup goes through ozPresetToMl.
        if (cup.getUnit() != unit) {
            volume = unit == 0 ? UnitConverter.ozPresetToMl(volume) : UnitConverter.mlToOzPreset(volume);
        }
        holder.icon.setImageResource(repository.getCupIconRes(cup));
        holder.label.setText(repository.formatCapacityText(context, String.valueOf(volume)));
        holder.itemView.setSelected(cup.getSelected() == 1);
        holder.itemView.setOnClickListener(v -> {
            // The kind check comes first, so the user's own cup opens its picker even when it is
            // the selected cup.
            if (cup.getKind() == 2) {
                listener.onCustomCapacityClick(cup);
            } else if (cup.getSelected() == 1) {
                listener.onCloseRequested();
            } else {
                listener.onCapacitySelected(cup);
            }
        });
    }

    static final class CupHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        CupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.cup_icon);
            label = itemView.findViewById(R.id.cup_label);
        }
    }
}
