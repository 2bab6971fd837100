/*
 * Maps a clicked language row to the code at the same index in languageCodes and hands it to the
 * dialog's selectLanguage.
 */
package com.baidu.dutube.dialog;

import android.view.View;
import android.widget.AdapterView;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {

    final LanguageDialog dialog;

    LanguageItemClickListener(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectLanguage(dialog.languageCodes[position]);
    }
}
