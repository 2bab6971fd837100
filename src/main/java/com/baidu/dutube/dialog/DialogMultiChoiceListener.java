/*
 * Multi-choice list click listener that copies the clicked row's new checked state from the list
 * view into the shared params array, then reports the row and state to the params callback with
 * the controller's dialog.
 */
package com.baidu.dutube.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class DialogMultiChoiceListener implements AdapterView.OnItemClickListener {

	final DialogController.DialogParams params;
	private final ListView listView;
	private final DialogController controller;

	DialogMultiChoiceListener(DialogController.DialogParams params, ListView listView, DialogController controller) {
		this.params = params;
		this.listView = listView;
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        if (params.checkedItems != null) {
            params.checkedItems[position] = listView.isItemChecked(position);
        }
        // multiChoiceClickListener must be set here, because unlike checkedItems it is not
        // null-checked.
        params.multiChoiceClickListener.onClick(controller.dialog, position, listView
                .isItemChecked(position));
	}
}
