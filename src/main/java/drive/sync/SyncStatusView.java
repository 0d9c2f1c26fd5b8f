/*
 * Settings row that shows the signed-in account and its cloud sync state. initView inflates an RTL
 * or LTR layout and caches the child views; bind then uses them. If AccountManager reports a
 * login, bind shows the matching provider badge, the subtitle as account name, an optional
 * circular avatar and the item's SyncStatus. Otherwise it shows the Google badge, the sign-in text
 * and status 0. updateStatusViews maps status codes to a text, an icon and a lazily built spinning
 * animator whose RotationListener lets a cancelled spin finish at 360 degrees.
 */
package drive.sync;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.lg.sync.SyncStatus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import account.AccountManager;
import account.LoginType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import drive.SyncChoiceDialog;
import drive.DriveDrawables;
import drive.DriveIds;
import drive.DriveLayouts;
import drive.DriveStrings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.cytevex.widget.setting.view.RowDescriptor.OnItemClickListener;
import com.cytevex.widget.setting.view.BaseRowView;

import time.TimeFormatUtil;
import app.language.LocaleUtils;
import app.prefs.ScreenUtils;
import analytics.Analytics2;
import app.theme.DebouncedClickListener;

public final class SyncStatusView extends BaseRowView<SyncCardData> {

    public Map<Integer, View> viewCache;

    private final Activity activity;
    private View signedInView;
    private View syncButton;
    private View googleLoginView;
    private View facebookLoginView;
    private TextView accountName;
    private ImageView avatarView;
    private TextView statusText;
    private ImageView statusIcon;
    /**
     * Created once, on the first updateStatusViews call, and tied to the image view passed then.
     * Later calls reuse it.
     */
    private ObjectAnimator syncAnimator;
    /**
     * Stored before the null check in bind, so it becomes null when bind receives null.
     */
    private SyncCardData item;

    /**
     * The activity serves both as the view's context and as the owner of the dialog opened from
     * the row.
     */
    public SyncStatusView(Activity mActivity, AttributeSet attrs, int defStyleAttr) {
        super(mActivity, attrs, defStyleAttr);
        viewCache = new LinkedHashMap<>();
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        activity = mActivity;
    }

    /**
     * Static bridge that lets the anonymous DebouncedClickListener classes in bind reach the
     * private showSyncChoiceDialog.
     */
    public static final void access$showSyncChoiceDialog(SyncStatusView syncView) {
        syncView.showSyncChoiceDialog();
    }

    /**
     * Picks a coarser format the older the time is, testing TimeFormatUtil boundaries from newest
     * to oldest. Today gives clock time such as 3:05PM, yesterday the localized yesterday string,
     * this week the day name, this year MM.dd, and anything older yy.MM.dd.
     */
    private final String formatSyncTime(Context context, long time) {
        String format;
        SimpleDateFormat sdf;
        Date date;

        long currentTimeMillis = System.currentTimeMillis();
        // A time at or after today's start, including a future one, takes the clock format.
        if (time >= TimeFormatUtil.startOfToday(currentTimeMillis)) {
            sdf = new SimpleDateFormat("h:mma", LocaleUtils.getCurrentLocale());
            date = new Date(time);
        } else {
            if (time >= TimeFormatUtil.startOfYesterday(currentTimeMillis)) {
                format = context.getString(DriveStrings.yesterday);
                Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.yesterday)");
                return format;
            }
            // Reached only after the today and yesterday tests fail, so the branches form
            // descending, non-overlapping ranges.
            if (time >= TimeFormatUtil.startOfWeek(currentTimeMillis)) {
                sdf = new SimpleDateFormat("E", LocaleUtils.getCurrentLocale());
                date = new Date(time);
            } else if (time >= TimeFormatUtil.startOfYear(currentTimeMillis)) {
                sdf = new SimpleDateFormat("MM.dd", LocaleUtils.getCurrentLocale());
                date = new Date(time);
            } else {
                sdf = new SimpleDateFormat("yy.MM.dd", LocaleUtils.getCurrentLocale());
                date = new Date(time);
            }
        }
        format = sdf.format(date);
        Intrinsics.checkNotNullExpressionValue(format, "{\n                sdf = …Date(time))\n            }");
        return format;
    }

    /**
     * Signed-in row click: forwards the bound item to its own clickListener when one is set. bind
     * passes the same item for both parameters.
     */
    private static final void bind$lambda$0(SyncCardData this_bind, SyncCardData item, View view) {
        Intrinsics.checkNotNullParameter(this_bind, "$this_bind");

        OnItemClickListener listener = this_bind.clickListener;
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /**
     * Status codes: 0 is the sign-in prompt, 1 syncing, 2 synced with a time, 3 failed. Any other
     * code sets empty text and leaves the icon, the compound drawable and the animator as they
     * were.
     */
    private final void updateStatusViews(TextView textView, ImageView imageView, SyncStatus status) {
        String str;

        if (syncAnimator == null) {
            syncAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0.0f, 360.0f);
            ObjectAnimator animator = syncAnimator;
            if (animator != null) {
                animator.setInterpolator(new LinearInterpolator());
            }
            ObjectAnimator timedAnimator = syncAnimator;
            if (timedAnimator != null) {
                timedAnimator.setDuration(1000L);
            }
            ObjectAnimator repeatingAnimator = syncAnimator;
            if (repeatingAnimator != null) {
                // A repeat count of -1 spins forever, so the animator stops only through cancel.
                // Cancel then fires RotationListener's end callback, which finishes the turn.
                repeatingAnimator.setRepeatCount(-1);
            }
            ObjectAnimator listenedAnimator = syncAnimator;
            if (listenedAnimator != null) {
                listenedAnimator.addListener(new RotationListener(imageView));
            }
        }

        int st = status.getStatus();
        if (st == 0) {
            str = context.getString(DriveStrings.sign_in_tips);
            Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.string.sign_in_tips)");
            if (textView != null) {
                // Clears the syncing glyph that a previous status 1 may have left beside the text.
                textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            }
            ObjectAnimator animator = syncAnimator;
            if (animator != null) {
                animator.cancel();
            }
            if (imageView != null) {
                imageView.setImageResource(DriveDrawables.ic_cloud);
            }
        } else if (st == 1) {
            // Cancelling first makes start() below begin a fresh 0 to 360 cycle, even when a spin
            // is already running.
            ObjectAnimator animator = syncAnimator;
            if (animator != null) {
                animator.cancel();
            }
            str = context.getString(DriveStrings.drive_syncing_data);
            Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.string.drive_syncing_data)");
            Drawable syncingDrawable = ContextCompat.getDrawable(context, DriveDrawables.ic_syncing);
            if (syncingDrawable != null) {
                Context ctx = context;
                Intrinsics.checkNotNullExpressionValue(ctx, "context");
                // setCompoundDrawables uses the drawable's own bounds, so the glyph is sized
                // explicitly to 13dp square. It goes on the text's leading side: right in RTL,
                // left otherwise.
                int sizePx = ScreenUtils.dpToPx(ctx, 13.0f);
                syncingDrawable.setBounds(0, 0, sizePx, ScreenUtils.dpToPx(ctx, 13.0f));
                if (app.theme.LocaleUtils.isRtl(context)) {
                    if (textView != null) {
                        textView.setCompoundDrawables((Drawable) null, (Drawable) null, syncingDrawable, (Drawable) null);
                    }
                } else if (textView != null) {
                    textView.setCompoundDrawables(syncingDrawable, (Drawable) null, (Drawable) null, (Drawable) null);
                }
            }
            if (imageView != null) {
                imageView.setImageResource(DriveDrawables.ic_cloud);
            }
            ObjectAnimator startingAnimator = syncAnimator;
            if (startingAnimator != null) {
                startingAnimator.start();
            }
        } else if (st != 2) {
            if (st != 3) {
                str = "";
            } else {
                str = context.getString(DriveStrings.sync_failed);
                Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.string.sync_failed)");
                if (textView != null) {
                    textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                }
                ObjectAnimator animator = syncAnimator;
                if (animator != null) {
                    animator.cancel();
                }
                if (imageView != null) {
                    // Failure is the only status that swaps in the error cloud icon.
                    imageView.setImageResource(DriveDrawables.ic_cloud_error);
                }
            }
        } else {
            Context ctx = context;
            Intrinsics.checkNotNullExpressionValue(ctx, "context");
            // Status 2 inserts the formatSyncTime result into the sync_time string, e.g.
            // yesterday's time becomes the yesterday word.
            str = ctx.getString(DriveStrings.sync_time, new Object[]{formatSyncTime(ctx, status.getTime())});
            Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.stri…ed(context, status.time))");
            if (textView != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            }
            ObjectAnimator animator = syncAnimator;
            if (animator != null) {
                animator.cancel();
            }
            if (imageView != null) {
                imageView.setImageResource(DriveDrawables.ic_cloud);
            }
        }
        // Set once after all branches, so every status, unknown ones included, replaces the
        // previous text.
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * Opens the dialog on the row's activity and logs the show event with an empty extra value.
     */
    private final void showSyncChoiceDialog() {
        new SyncChoiceDialog(activity).show();
        Analytics2.logEvent(activity, "account_syncchoice_show", "");
    }

    public final Activity getMActivity() {
        return activity;
    }

    @Override
    public void bind(final SyncCardData item) {

        this.item = item;

        if (item != null) {
            // Login state is read from AccountManager when bind runs, not from the item, so the
            // row reflects a login change only after it is bound again.
            if (AccountManager.isLoggedIn()) {
                setOnClickListener(view2 -> SyncStatusView.bind$lambda$0(item, item, view2));
                View view = signedInView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                View view2 = syncButton;
                if (view2 != null) {
                    // The sync button opens the choice dialog, while a click elsewhere on the row
                    // goes to the item's listener.
                    view2.setOnClickListener(new DebouncedClickListener() {

                        @Override
                        public void onDebouncedClick(View view) {
                            SyncStatusView.access$showSyncChoiceDialog(SyncStatusView.this);
                        }
                    });
                }
                // Both badges are hidden first, then only the one for the current login type is
                // shown. Any type other than FACEBOOK shows the Google badge.
                View view3 = googleLoginView;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                }
                View view4 = facebookLoginView;
                if (view4 != null) {
                    view4.setVisibility(View.GONE);
                }

                LoginType loginType = AccountManager.getLoginType();
                View view5;
                if (loginType == LoginType.FACEBOOK) {
                    view5 = facebookLoginView;
                    if (view5 != null) {
                        view5.setVisibility(View.VISIBLE);
                    }
                } else {
                    view5 = googleLoginView;
                    if (view5 != null) {
                        view5.setVisibility(View.VISIBLE);
                    }
                }
                TextView textView = accountName;
                if (textView != null) {
                    textView.setText(item.getSubtitle());
                }

                // The title is only tested here, never displayed. Null or empty hides the avatar.
                String title = item.getTitle();
                if ((title == null || title.length() == 0 ? 1 : 0)!=0) {
                    ImageView imageView = avatarView;
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    ImageView imageView2 = avatarView;
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.VISIBLE);
                    }
                    // The photo comes from AccountManager, not from the item. The item's state is
                    // the placeholder, and the image is cropped to a circle and shown without a
                    // fade.
                    RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(AccountManager.getUserPhoto()).placeholder(item.getState())).circleCrop()).dontAnimate();
                    ImageView imageView3 = avatarView;
                    // Unlike the guarded calls around it, this throws if the layout has no avatar
                    // view.
                    Intrinsics.checkNotNull(imageView3);
                    request.into(imageView3);
                }
                updateStatusViews(statusText, statusIcon, item.getSyncStatus());
            } else {
                // Signed out: the status icon and sync button stop taking clicks, and the whole
                // row opens the sync choice dialog instead of calling the item listener.
                ImageView imageView4 = statusIcon;
                if (imageView4 != null) {
                    imageView4.setClickable(false);
                }
                View view6 = syncButton;
                if (view6 != null) {
                    view6.setClickable(false);
                }
                setOnClickListener(new DebouncedClickListener() {

                    @Override
                    public void onDebouncedClick(View view) {
                        SyncStatusView.access$showSyncChoiceDialog(SyncStatusView.this);
                    }
                });
                ImageView imageView5 = avatarView;
                if (imageView5 != null) {
                    imageView5.setVisibility(View.GONE);
                }
                View view7 = googleLoginView;
                if (view7 != null) {
                    view7.setVisibility(View.VISIBLE);
                }
                View view8 = facebookLoginView;
                if (view8 != null) {
                    view8.setVisibility(View.GONE);
                }
                View view9 = signedInView;
                if (view9 != null) {
                    view9.setVisibility(View.GONE);
                }
                TextView textView2 = accountName;
                if (textView2 != null) {
                    // Set from a string resource id, not from the item.
                    textView2.setText(DriveStrings.sign_in);
                }
                // A fresh status 0 is used instead of the item's status, so the sign-in prompt
                // shows whatever the item holds.
                updateStatusViews(statusText, statusIcon, new SyncStatus(0, 0L));
            }
        }
    }


    public SyncStatusView(Activity activity) {
        this(activity, null, 0);
    }

    public SyncStatusView(Activity activity, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit value 2 of mask swaps attributeSet for null and bit value 4 swaps defStyleAttr for
        // 0. For example, mask 6 yields (activity, null, 0).
        this(activity, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    protected void initView() {
        Context context = this.context;
        Intrinsics.checkNotNullExpressionValue(context, "context");

        // The layout is chosen by text direction at inflate time. Ids missing from a layout leave
        // their field null, and bind skips such views except the avatar.
        if (app.theme.LocaleUtils.isRtl(context)) {
            LayoutInflater.from(this.context).inflate(DriveLayouts.sync_card_rtl, this);
        } else {
            LayoutInflater.from(this.context).inflate(DriveLayouts.sync_card, this);
        }
        applyDefaultStyle();
        // 16 is Gravity.CENTER_VERTICAL.
        setGravity(16);
        signedInView = findViewById(DriveIds.signed_in_view);
        syncButton = findViewById(DriveIds.sync_button);
        googleLoginView = findViewById(DriveIds.google_login);
        facebookLoginView = findViewById(DriveIds.facebook_login);
        accountName = (TextView) findViewById(DriveIds.account_name);
        avatarView = (ImageView) findViewById(DriveIds.avatar);
        statusText = (TextView) findViewById(DriveIds.status_text);
        statusIcon = (ImageView) findViewById(DriveIds.status_icon);
    }
}
