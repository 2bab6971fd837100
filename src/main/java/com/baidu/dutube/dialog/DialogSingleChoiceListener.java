/*
 * Plain or single-choice list click listener that reports the clicked position to the params' item
 * callback with the controller's dialog.
 */
package com.baidu.dutube.dialog;

import android.view.View;
import android.widget.AdapterView;

class DialogSingleChoiceListener implements AdapterView.OnItemClickListener {
	
	final DialogController.DialogParams params;
	private final DialogController controller;

	DialogSingleChoiceListener(DialogController.DialogParams params,DialogController controller) {
		this.params = params;
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		params.itemClickListener.onClick(controller.dialog, position);
        // A plain list closes on any pick, while a single-choice list stays open after a pick.
        if (!params.isSingleChoice) {
            controller.dialog.dismiss();
        }
	}
}
