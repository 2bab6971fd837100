/*
 * Shows a list of language names from a string-array resource. Picking an entry goes through a
 * LanguageItemClickListener built with this dialog, and selectLanguage stores the language through
 * CategoryUtils, closes the dialog and starts MainActivity. The cancel button only closes the
 * dialog.
 */
package com.baidu.dutube.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.main.MainActivity;
import com.baidu.musicplusvideos.R;

import java.util.HashMap;

public class LanguageDialog extends Dialog implements View.OnClickListener {

    private Button okButton;
    private Button cancelButton;
    private ListView languageList;
    private String[] languageNames;
    /**
     * Locale codes from a separate resource array, loaded in the same step as the names;
     * package-visible, unlike the names.
     */
    String[] languageCodes;
    private ArrayAdapter<String> languageAdapter;
    Activity activity;

    public LanguageDialog(Activity activity, HashMap<String, Object> info, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_dialog);

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        languageList = (ListView) findViewById(R.id.language_list);
        // A transparent cache hint keeps the list from drawing a solid colour behind rows while
        // scrolling.
        languageList.setCacheColorHint(Color.TRANSPARENT);

        languageCodes = activity.getResources().getStringArray(R.array.laguaage_locale);
        languageNames = activity.getResources().getStringArray(R.array.language_array);

        languageAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_language_item,
                languageNames);
        languageList.setAdapter(languageAdapter);
        // The listener gets this dialog so it can call selectLanguage.
        languageList.setOnItemClickListener(new LanguageItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Checking isShowing skips a second dismiss if the dialog is already gone.
            if (isShowing()) {
                dismiss();
            }
        } else if (v == cancelButton) {
            if (isShowing()) {
                dismiss();
            }
        }

    }

    final void selectLanguage(String language) {
        // The language is stored before MainActivity is started, so it is already set when that
        // activity is created.
        CategoryUtils.setLanguage(language);
        dismiss();
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

}
