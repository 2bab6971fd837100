/*
 * Confirmation dialog whose delete button asks the owning likes fragment to delete its items;
 * either button then closes the dialog.
 */
package com.baidu.dutube.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.musicplusvideos.R;

public class DeleteLikesDialog extends Dialog implements View.OnClickListener {

    private Button cancelButton;
    private Button deleteButton;
    private LikesFragment fragment;

    /**
     * The fragment must be attached, since its activity supplies the dialog's context.
     */
    public DeleteLikesDialog(LikesFragment fragment,int theme) {
        super(fragment.getActivity(), theme);
        this.fragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertdialog);

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Buttons are told apart by identity; cancel skips deletion, but both reach dismiss.
      if(v == deleteButton) {
          fragment.deleteItems();
      }
      dismiss();
    }
}
