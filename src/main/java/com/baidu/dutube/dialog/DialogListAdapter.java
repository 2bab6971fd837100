/*
 * Array adapter for a dialog's choice list that, as each row view is built, marks the row checked
 * in the list view when the shared dialog params record it as checked.
 */
package com.baidu.dutube.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

class DialogListAdapter extends ArrayAdapter<CharSequence>{

	final DialogController.DialogParams params;
	private final ListView listView;
	
	DialogListAdapter(DialogController.DialogParams params, Context context, int resource,
			int textViewResourceId, CharSequence[] objects,ListView listView) {
		super(context, resource, textViewResourceId, objects);
		this.params = params;
		this.listView = listView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// This only sets rows to checked and never clears them; a null array means nothing is
		// preselected.
		if (params.checkedItems != null && params.checkedItems[position]) {
			listView.setItemChecked(position, true);
		}
		return view;
	}
}
