/*
 * Lists the supported languages by display name, loading them first if LocaleUtils holds none yet,
 * and checks the saved choice. A tap passes the row's position to setLanguage, so the list order
 * and the language index must stay the same. The home then starts again in a fresh task.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;

import java.util.ArrayList;
import java.util.List;

import app.language.LanguageItem;
import app.language.LanguageSettings;
import app.language.LayoutDirectionUtils;
import app.language.LocaleUtils;

/** The app languages; picking one applies it (app.language) and opens the home again in it. */
public class LanguageSetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_row_languages);
        if (LocaleUtils.INSTANCE.getSupportedLanguages().isEmpty()) {
            LocaleUtils.INSTANCE.loadLanguages(this);
        }
        List<String> names = new ArrayList<>();
        for (LanguageItem item : LocaleUtils.INSTANCE.getSupportedLanguages()) {
            names.add(item.getDisplayName());
        }
        ListView list = new ListView(this);
        list.setId(R.id.language_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int current = LanguageSettings.INSTANCE.getLanguageIndex(this);
        // A saved index outside the list, such as -1, leaves no row checked.
        if (current >= 0 && current < names.size()) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The row position is used as the language index, e.g. the third row saves index 2.
            LayoutDirectionUtils.setLanguage(this, position);
            // The open screens were built in the old language: the home starts again, on its
            // settings tab (3), in the new one.
            startActivity(new Intent(this, LWIndexActivity.class).putExtra("TAG_TAB", 3)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
        setContentView(list);
    }
}
