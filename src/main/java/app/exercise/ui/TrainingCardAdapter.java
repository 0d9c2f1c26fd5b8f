package app.exercise.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.AppUtils;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import training.model.TrainingCard;
import app.prefs.ThemeResources;
import app.prefs.WorkoutUtils;

public class TrainingCardAdapter extends PagerAdapter {

    /**
     * Holders detached by destroyItem that are waiting to be rebound, keyed by CardHolder.key.
     */
    private Map<Integer, CardHolder> recycledHolders = new HashMap();
    /**
     * Holders currently attached to the pager, keyed the same way.
     */
    private Map<Integer, CardHolder> activeHolders = new HashMap();
    /**
     * Each new CardHolder takes the current value and increments it, so holder keys are unique
     * within one adapter.
     */
    private int nextHolderId = 0;
    /**
     * The constructor and setCards copy into this list, so the caller's list is never held.
     */
    private List<TrainingCard> cards = new ArrayList();
    private Activity activity;
    private CardClickListener listener;
    /**
     * The three backgrounds are decoded once in the constructor and shared by every page;
     * levelBackground chooses among them.
     */
    RoundedBitmapDrawable beginnerBackground;
    RoundedBitmapDrawable intermediateBackground;
    RoundedBitmapDrawable advancedBackground;

    public interface CardClickListener {
        void onClick(int level);
        void onNextDayClicked(int level, int day);
    }

    /**
     * The cards are copied only when non-null and non-empty; otherwise the adapter starts with
     * zero pages. The gender check picks the bitmap set once, so a later change does not affect an
     * existing adapter.
     */
    public TrainingCardAdapter(Activity activity, List<TrainingCard> cards, CardClickListener cardClickListener) {
        this.activity = activity;
        this.listener = cardClickListener;

        if (cards != null && !cards.isEmpty()) {
            this.cards.clear();
            this.cards.addAll(cards);
        }

        // The same corner radius is applied to all three backgrounds.
        float f = activity.getResources().getDimension(R.dimen.training_categroy_icon_corner);
        if (WorkoutUtils.isGenderMale(activity)) {
            Bitmap decodeResource = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_card_back_beginner);
            beginnerBackground = RoundedBitmapDrawableFactory.create(activity.getResources(), decodeResource);
            beginnerBackground.setCornerRadius(f);
            Bitmap decodeResource2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_card_back_intermediate);
            intermediateBackground = RoundedBitmapDrawableFactory.create(activity.getResources(), decodeResource2);
            intermediateBackground.setCornerRadius(f);
            Bitmap decodeResource3 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_card_back_advanced);
            advancedBackground = RoundedBitmapDrawableFactory.create(activity.getResources(), decodeResource3);
            advancedBackground.setCornerRadius(f);
            // Returning here skips the female bitmap set below.
            return;
        }
        Bitmap decodeResource4 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_card_back_beginner_female);
        beginnerBackground = RoundedBitmapDrawableFactory.create(activity.getResources(), decodeResource4);
        beginnerBackground.setCornerRadius(f);
        Bitmap decodeResource5 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_card_back_intermediate_female);
        intermediateBackground = RoundedBitmapDrawableFactory.create(activity.getResources(), decodeResource5);
        intermediateBackground.setCornerRadius(f);
        Bitmap decodeResource6 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_card_back_advanced_female);
        advancedBackground = RoundedBitmapDrawableFactory.create(activity.getResources(), decodeResource6);
        advancedBackground.setCornerRadius(f);
    }

    /**
     * Level 0 gives beginner and 1 gives intermediate; any other value, such as 2, 5 or -1, falls
     * through to advanced.
     */
    private Drawable levelBackground(int level) {
        if (level == 0) {
            return beginnerBackground;
        }
        if (level == 1) {
            return intermediateBackground;
        }
        return advancedBackground;
    }

    /**
     * instantiateItem passes the page position as level. With no listener set, taps are ignored.
     */
    private void onCardClicked(int level, View view) {
        CardClickListener cardClickListener = listener;
        if (cardClickListener != null) {
            cardClickListener.onClick(level);
        }
    }

    /**
     * Sends the page position and the card's next day, and sends nothing when the listener or card
     * is null.
     */
    private void onNextDayClicked(TrainingCard card, int i, View view) {
        CardClickListener cardClickListener = listener;
        if (cardClickListener != null && card != null) {
            cardClickListener.onNextDayClicked(i, card.getNextDay());
        }
    }

    /**
     * Null or empty input is ignored, so this cannot clear the pager. notifyDataSetChanged
     * combined with getItemPosition rebinds every page.
     */
    public void setCards(ArrayList<TrainingCard> cards) {
        if (cards != null && !cards.isEmpty()) {
            this.cards.clear();
            this.cards.addAll(cards);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardHolder cardHolder;

        // Reuse a recycled holder when one is available
        Iterator<Map.Entry<Integer, CardHolder>> it = recycledHolders.entrySet().iterator();
        if (it.hasNext()) {
            cardHolder = it.next().getValue();
        } else {
            cardHolder = null;
        }
        if (cardHolder == null) {
            cardHolder = new CardHolder(container);
        } else {
            // Removed from the recycled map so the same holder cannot be handed to two pages.
            recycledHolders.remove(cardHolder.key);
        }
        // position must be below getCount, which is the list size. A holder is rebound only when
        // the card is non-null.
        TrainingCard card = cards.get(position);
        if (card != null) {
            // Click listeners are set again on every bind, so a reused holder reports its new
            // position, not the one it was last bound to.
            cardHolder.card.setOnClickListener(view -> {
                onCardClicked(position, view);
            });

            cardHolder.nextDayButton.setOnClickListener(view -> {
                onNextDayClicked(card, position, view);
            });

            TextView textView = cardHolder.daysLeftText;
            AppUtils.setTextOrEmpty(textView, card.getDaysLeft());
            // Visibility 0 is VISIBLE and 4 is INVISIBLE; INVISIBLE keeps the bar's space in the
            // layout.
            if (card.getProgress() > 0) {
                cardHolder.progressBar.setVisibility(0);
                cardHolder.progressBar.setProgress(card.getProgress());
            } else {
                cardHolder.progressBar.setVisibility(4);
            }
            String levelDescription = app.plan.WorkoutUtils.getLevelDescription(activity, card.getLevel());
            TextView textView2 = cardHolder.levelText;
            AppUtils.setTextOrEmpty(textView2, levelDescription);
            // A next day of -1 shows the end-of-program text instead of a day label.
            if (card.getNextDay() == -1) {
                WorkoutUtils.setTextOrEmpty(cardHolder.nextDayText, activity.getString(R.string.td_end_program));
            } else {
                WorkoutUtils.setTextOrEmpty(cardHolder.nextDayText, WorkoutUtils.getDayLabel(activity, card.getNextDay()));
            }
            cardHolder.cardBackground.setBackground(levelBackground(card.getLevel()));
            cardHolder.levelIcon.setImageResource(app.plan.WorkoutUtils.getPlanIconRes(card.getLevel()));
        }
        // The holder, not its view, is the page key; the view is what goes into the container, and
        // isViewFromObject matches against it.
        container.addView(cardHolder.card);
        activeHolders.put(cardHolder.key, cardHolder);
        return cardHolder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CardHolder cardHolder = (CardHolder) object;
        activeHolders.remove(cardHolder.key);
        ((ViewPager) container).removeView(cardHolder.card);
        // Parked for reuse by a later instantiateItem.
        recycledHolders.put(cardHolder.key, cardHolder);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((CardHolder) obj).card;
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged the pager destroys and
        // re-instantiates every page, which rebinds it from the current list through the recycled
        // holders.
        return -2;
    }

    /**
     * An inner class, so it reads the adapter's activity and takes its key from the adapter's
     * counter.
     */
    public class CardHolder {
        public View card;
        public View cardHeader;
        public TextView daysLeftText;
        public View nextDayButton;
        public TextView nextDayText;
        public ProgressBar progressBar;
        public TextView levelText;
        public ImageView cardBackground;
        public ImageView levelIcon;
        public int key = nextHolderId++;

        CardHolder(ViewGroup group) {
            activity.getLayoutInflater();
            // The container is used only for layout params; the view is not attached here (false),
            // and instantiateItem adds it.
            card = LayoutInflater.from(activity).inflate(R.layout.item_home_page, group, false);
            cardHeader = card.findViewById(R.id.flIntro);
            cardBackground = card.findViewById(R.id.ivCardBackground);
            levelIcon = card.findViewById(R.id.ivTdLevelCategroy);
            daysLeftText = card.findViewById(R.id.daysCategroy);
            levelText = card.findViewById(R.id.titleCategroy);
            nextDayButton = card.findViewById(R.id.btnNextDay);
            nextDayText = card.findViewById(R.id.dayNumberTxt);
            progressBar = card.findViewById(R.id.progressbar);
            // The theme drawables are read when the holder is created, so a reused holder keeps
            // the theme it was built with.
            progressBar.setProgressDrawable(ThemeResources.instance.getProfileDrawable());
            nextDayButton.setBackgroundResource(ThemeResources.instance.getFabIcon());
        }
    }
}
