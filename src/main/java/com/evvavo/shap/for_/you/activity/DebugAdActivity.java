/*
 * A debug screen that lists four ad types (card, banner, full and video) and lets the user choose
 * which request values each one uses. The checked state of each type lives in the static AdConfig
 * arrays, which are shared by the list summaries and the multi-choice dialogs. Each row's summary
 * is built from the labels checked in those arrays. Each tick in a dialog writes a bracketed,
 * comma-separated request order to DebugPref and rebuilds the list. The lifecycle order matters:
 * initData finds the list view, initViews creates the adapter, and only then can onResume refresh
 * the rows through that adapter.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.exercise.ui.ListItemAdapter;

import base.BaseActivity;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.DebugPref;

import app.prefs.AdConfig;

import java.util.ArrayList;

import training.model.TrainingProgress;

public class DebugAdActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * This same list instance is handed to the adapter. Refreshes therefore clear and refill it in
     * place rather than replacing it.
     */
    private ArrayList<TrainingProgress> configItems = new ArrayList<>();
    private ListView listView;
    private ListItemAdapter configAdapter;

    private void closeScreen() {
        finish();
    }


    private void findViews() {
        listView = findViewById(R.id.list_view);
    }

    /**
     * Joins the labels whose flag is set, separated by commas, and drops the trailing comma. For
     * example, labels A, B, C with flags true, false, true give "A,C", and no flags set give an
     * empty string. The flag array must be at least as long as the label array.
     */
    private String getOptionsString(String[] labels, boolean[] options) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < labels.length; n++) {
            if (options[n]) {
                sb.append(labels[n]).append(",");
            }
        }
        if (sb.length() >= 1 && sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Rebuilds the four rows. For each row, the stored request order first sets flags through
     * markConfig, and then the summary is built from those flags. Flags are only switched on here;
     * they are switched off only by the dialog listener.
     */
    private void refreshConfigs() {
        configItems.clear();
        TrainingProgress iconProgress = new TrainingProgress();
        iconProgress.setCurrentDay(0);
        iconProgress.setLabel("CardAds Config");
        DebugPref pref = DebugPref.INSTANCE;
        markConfig(pref.getCardRequestOrder2(), AdConfig.cardValues, AdConfig.cardChecked);

        iconProgress.setSummary(getOptionsString(AdConfig.cardLabels, AdConfig.cardChecked));
        configItems.add(iconProgress);

        iconProgress = new TrainingProgress();
        iconProgress.setCurrentDay(0);
        iconProgress.setLabel("BannerAds Config");
        markConfig(pref.getBannerRequestOrder2(), AdConfig.bannerValues, AdConfig.bannerChecked);

        iconProgress.setSummary(getOptionsString(AdConfig.bannerLabels, AdConfig.bannerChecked));
        configItems.add(iconProgress);

        iconProgress = new TrainingProgress();
        iconProgress.setCurrentDay(0);
        iconProgress.setLabel("FullAds Config");
        markConfig(pref.getInterstitialRequestOrder2(), AdConfig.fullValues, AdConfig.fullChecked);

        iconProgress.setSummary(getOptionsString(AdConfig.fullLabels, AdConfig.fullChecked));
        configItems.add(iconProgress);

        iconProgress = new TrainingProgress();
        iconProgress.setCurrentDay(0);
        iconProgress.setLabel("VideoAds Config");
        markConfig(pref.getVideoRequestOrder2(), AdConfig.videoValues, AdConfig.videoChecked);

        iconProgress.setSummary(getOptionsString(AdConfig.videoLabels, AdConfig.videoChecked));
        configItems.add(iconProgress);

        // The adapter exists only after setupAdapter has run, which is why this refresh is
        // triggered from onResume, after initViews.
        configAdapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        configAdapter = new ListItemAdapter(this, configItems);
        listView.setAdapter(configAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The same options array is both the dialog's initial checked state and the array changed on
     * each click. The AdConfig flags therefore follow the dialog directly.
     */
    private void showMultiChoiceDialog(final String key, String[] labels, final boolean[] options, final String[] values) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMultiChoiceItems(labels, options, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Records the tick first, so the string built next reflects the new selection.
                options[which] = isChecked;

                // Wraps the checked values in brackets. For example, values a, b, c with only b
                // and c checked give "[b,c]", and nothing checked gives "[]".
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int n = 0; n < values.length; n++) {
                    if (options[n]) {
                        sb.append(values[n]).append(",");
                    }
                }
                if (sb.length() >= 1 && sb.charAt(sb.length() - 1) == ',') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                sb.append("]");
                // The key picks which DebugPref setter receives the string. A key that matches
                // none of the four labels writes nothing.
                if (key.equals("CardAds Config")) {
                    DebugPref.INSTANCE.setCardRequestOrder(sb.toString());
                } else if (key.equals("BannerAds Config")) {
                    DebugPref.INSTANCE.setBannerRequestOrder(sb.toString());
                } else if (key.equals("FullAds Config")) {
                    DebugPref.INSTANCE.setInterstitialRequestOrder(sb.toString());
                } else if (key.equals("VideoAds Config")) {
                    DebugPref.INSTANCE.setVideoRequestOrder(sb.toString());
                }
                // Rebuilds the rows while the dialog is still open, so the row summary already
                // shows the new selection when the dialog closes.
                refreshConfigs();

                Intent intent = new Intent(getApplicationContext(), LWIndexActivity.class);
                intent.putExtra("TAG_TAB", 3);
            }
        });

        builder.show();
    }

    /**
     * Uses a substring test. A value is marked whenever its text appears anywhere in the stored
     * string: for example, value "1" also matches a stored "[10]".
     */
    private void markConfig(String key, String[] values, boolean[] arr) {
        for (int n = 0; n < values.length; n++) {
            if (key.contains(values[n])) {
                arr[n] = true;
            }
        }
    }

    @Override
    public void initData() {
        findViews();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_debug_ad;
    }

    @Override
    public String getScreenName() {
        return "DebugAdActivity";
    }

    @Override
    public void initViews() {
        setupAdapter();
    }

    @Override
    public void initEvents() {
        getSupportActionBar().setTitle("DEBUG ads");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TrainingProgress item = configItems.get(position);

        String label = item.getLabel();

        if ("CardAds Config".equals(label)) {
            showMultiChoiceDialog("CardAds Config", AdConfig.cardLabels, AdConfig.cardChecked, AdConfig.cardValues);
        } else if ("BannerAds Config".equals(label)) {
            showMultiChoiceDialog("BannerAds Config", AdConfig.bannerLabels, AdConfig.bannerChecked, AdConfig.bannerValues);
        } else if ("FullAds Config".equals(label)) {
            showMultiChoiceDialog("FullAds Config", AdConfig.fullLabels, AdConfig.fullChecked, AdConfig.fullValues);
        } else if ("VideoAds Config".equals(label)) {
            showMultiChoiceDialog("VideoAds Config", AdConfig.videoLabels, AdConfig.videoChecked, AdConfig.videoValues);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the screen on back, but still passes the key to the parent class and returns its
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes on every resume, so the rows reflect the stored preferences each time the
        // screen returns to the foreground.
        refreshConfigs();
    }
}
