/*
 * Applies the language picked in a dialog: it saves the matching locale, lets the handler react,
 * then asks lists to refresh.
 */
package com.baidu.dutube.fragment;

import android.content.DialogInterface;

import com.baidu.dutube.adapter.AdapterEvents;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.musicplusvideos.R;

class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    final MainViewHandler handler;

    LanguageDialogClickListener(MainViewHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index which selects from the locale array, so the dialog items must follow the
        // array's order.
        String[] locales = handler.resources.getStringArray(R.array.laguaage_locale);

        CategoryUtils.saveLocale(locales[which]);
        handler.onLanguageChanged();
        handler.eventBus.post(new AdapterEvents.ListRefreshEvent());
    }
}
