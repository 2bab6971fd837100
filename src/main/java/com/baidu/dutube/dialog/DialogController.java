/*
 * Builds the content of a custom alert dialog from a DialogParams. DialogParams.apply copies its
 * display and button fields into a controller. installContent then loads sui_alert_dialog, fills
 * or hides the icon, title, message, custom view, four buttons and item list, and wires the click
 * listeners. Each visible button with a listener gets a Message prepared on a main-looper Handler,
 * and ButtonHandler calls the stored listener with the dialog and the button constant. apply must
 * run before installContent, which reads the copied fields once.
 */
package com.baidu.dutube.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.musicplusvideos.R;

public class DialogController {

    /**
     * What-codes for ButtonHandler: 1 cannot collide with DialogInterface's button constants -1,
     * -2 and -3 or with BUTTON_CLOSE, so dismissal is told apart by what alone.
     */
    static final int MSG_DISMISS = 1;
    /**
     * A fourth constant below BUTTON_NEUTRAL (-3), so the close button's listener receives a which
     * that differs from the three standard buttons.
     */
    static final int BUTTON_CLOSE = -4;

    private final Context context;
    final DialogInterface dialog;
    private final Window window;
    Handler handler;

    /**
     * The buttons map in order to positive, negative, neutral and close; setupButtons looks them
     * up, and they stay null until installContent runs.
     */
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    Button fourthButton;
    /**
     * Each message is null when its button is hidden or has no listener.
     */
    Message firstButtonMessage;
    Message secondButtonMessage;
    Message thirdButtonMessage;
    Message fourthButtonMessage;
    boolean autoDismiss = false;

    /**
     * Kept whole because setupList reads the list fields straight from it when installContent
     * runs.
     */
    private DialogParams params;
    private CharSequence title;
    private CharSequence message;
    private int iconId;
    private Drawable icon;
    private View view;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;
    private CharSequence neutralButtonText;
    private DialogInterface.OnClickListener positiveButtonListener;
    private DialogInterface.OnClickListener negativeButtonListener;
    private DialogInterface.OnClickListener neutralButtonListener;
    private DialogInterface.OnClickListener closeButtonListener;

    public DialogController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // Created here so that setupButton can obtain messages from it.
        handler = new ButtonHandler(dialog);
    }

    void installContent() {
        // requestFeature must come before setContentView, since the platform rejects feature
        // requests once content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.sui_alert_dialog);

        TextView titleView = (TextView) window.findViewById(R.id.sui_dialog_title);
        ImageView iconView = (ImageView) window.findViewById(R.id.sui_dialog_icon);
        // A resource id wins over a drawable; with neither, the icon view is hidden.
        if (iconId != 0) {
            iconView.setImageResource(iconId);
        } else if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            // The whole title bar is hidden only when the title is empty and the icon is also
            // gone.
            if (iconView.getVisibility() == View.GONE) {
                window.findViewById(R.id.sui_dialog_title_layout).setVisibility(View.GONE);
            }
        } else {
            titleView.setText(title);
        }

        TextView messageView = (TextView) window.findViewById(R.id.sui_dialog_message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        FrameLayout custom = (FrameLayout) window.findViewById(R.id.sui_dialog_custom);
        if (view != null) {
            // The custom view fills the width and wraps its height inside the frame.
            custom.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            custom.setVisibility(View.GONE);
        }

        setupButtons();
        setupList((ListView) window.findViewById(R.id.sui_dialog_list));
    }

    private void setupButtons() {
        View.OnClickListener listener = new DialogButtonListener(this);
        firstButton = (Button) window.findViewById(R.id.sui_dialog_button1);
        secondButton = (Button) window.findViewById(R.id.sui_dialog_button2);
        thirdButton = (Button) window.findViewById(R.id.sui_dialog_button3);
        fourthButton = (Button) window.findViewById(R.id.sui_dialog_button4);
        firstButtonMessage = setupButton(firstButton, positiveButtonText, positiveButtonListener,
                DialogInterface.BUTTON_POSITIVE, listener);
        secondButtonMessage = setupButton(secondButton, negativeButtonText, negativeButtonListener,
                DialogInterface.BUTTON_NEGATIVE, listener);
        thirdButtonMessage = setupButton(thirdButton, neutralButtonText, neutralButtonListener,
                DialogInterface.BUTTON_NEUTRAL, listener);
        // The close button needs only a listener, not text; without a listener it is hidden.
        if (closeButtonListener != null) {
            fourthButton.setOnClickListener(listener);
            fourthButtonMessage = handler.obtainMessage(BUTTON_CLOSE, closeButtonListener);
        } else {
            fourthButton.setVisibility(View.GONE);
        }
        // When all four buttons are gone, the button bar itself is hidden.
        if (firstButton.getVisibility() == View.GONE && secondButton.getVisibility() == View.GONE
                && thirdButton.getVisibility() == View.GONE && fourthButton.getVisibility() == View.GONE) {
            window.findViewById(R.id.sui_dialog_buttons).setVisibility(View.GONE);
        }
    }

    private Message setupButton(Button button, CharSequence text, DialogInterface.OnClickListener clickListener,
            int which, View.OnClickListener listener) {
        // Empty text hides the button and returns null, even when a listener was given.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return null;
        }
        button.setText(text);
        button.setOnClickListener(listener);
        // A shown button without a listener still gets the shared click listener but has no
        // message. For the positive button with a listener, the message has what -1 and the
        // listener as obj.
        return clickListener != null ? handler.obtainMessage(which, clickListener) : null;
    }

    private void setupList(ListView listView) {
        // With no params, or with neither items nor adapter, the list is hidden and nothing else
        // is set.
        if (params == null || (params.items == null && params.adapter == null)) {
            listView.setVisibility(View.GONE);
            return;
        }
        ListAdapter adapter;
        // Multi-choice takes precedence and always builds DialogListAdapter from items, so
        // params.adapter is not used in this mode.
        if (params.isMultiChoice) {
            adapter = new DialogListAdapter(params, context, R.layout.sui_dialog_multichoice_item,
                    android.R.id.text1, params.items, listView);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new DialogMultiChoiceListener(params, listView, this));
        } else {
            // Otherwise a supplied adapter wins, then the single-choice layout, then plain rows
            // with optional icons. In the last two cases items is non-null, because the early
            // return ruled out items and adapter both being null.
            if (params.adapter != null) {
                adapter = params.adapter;
            } else if (params.isSingleChoice) {
                adapter = new ArrayAdapter<CharSequence>(context, R.layout.sui_dialog_singlechoice_item,
                        android.R.id.text1, params.items);
            } else {
                adapter = new IconItemAdapter(context, params.items, params.itemIcons);
            }
            // Single-choice mode is set even when a custom adapter was supplied.
            if (params.isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            if (params.itemClickListener != null) {
                listView.setOnItemClickListener(new DialogSingleChoiceListener(params, this));
            }
        }
        if (params.onItemSelectedListener != null) {
            listView.setOnItemSelectedListener(params.onItemSelectedListener);
        }
        listView.setAdapter(adapter);
        // checkedItem defaults to -1, which means none; a value of 2 checks the third row and
        // scrolls to it.
        if (params.isSingleChoice && params.checkedItem > -1) {
            listView.setItemChecked(params.checkedItem, true);
            listView.setSelection(params.checkedItem);
        }
    }

    /**
     * ArrayAdapter rows that also draw the matching icon to the left of text1.
     */
    private static class IconItemAdapter extends ArrayAdapter<CharSequence> {
        private final Drawable[] icons;

        IconItemAdapter(Context context, CharSequence[] items, Drawable[] icons) {
            super(context, R.layout.sui_dialog_item, android.R.id.text1, items);
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // A null icon array, or a position past its end, leaves the row text without a new
            // drawable.
            if (icons != null && position < icons.length) {
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setCompoundDrawablesWithIntrinsicBounds(icons[position], null, null, null);
            }
            return view;
        }
    }

    /**
     * Runs button listeners and dismissals from queued messages, and holds the dialog to pass to
     * each listener.
     */
    private static class ButtonHandler extends Handler {
        private final DialogInterface dialog;

        ButtonHandler(DialogInterface dialog) {
            // Bound to the main looper, so listeners run on the UI thread whichever thread builds
            // the controller.
            super(Looper.getMainLooper());
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            // For MSG_DISMISS, obj is the dialog to dismiss; otherwise obj is the listener and
            // what is passed on as which.
            if (msg.what == MSG_DISMISS) {
                ((DialogInterface) msg.obj).dismiss();
            } else {
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
            }
        }
    }

    /**
     * Mutable settings that the caller fills in before apply; cancelable starts true and
     * checkedItem starts at -1.
     */
    public static class DialogParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public int iconId;
        public Drawable icon;
        public View view;
        public boolean userCancelable;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside;
        public DialogInterface.OnCancelListener onCancelListener;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        /**
         * Becomes the close button's listener in apply.
         */
        public DialogInterface.OnClickListener onClickListener;
        public CharSequence[] items;
        public Drawable[] itemIcons;
        public DialogInterface.OnClickListener itemClickListener;
        public ListAdapter adapter;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public boolean isSingleChoice;
        public int checkedItem = -1;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;

        public DialogParams(Context context) {
            this.context = context;
        }

        public void apply(DialogController controller) {
            // Only display and button fields are copied. The list fields are read later through
            // this reference, so changes to them made before installContent still take effect.
            controller.params = this;
            controller.title = title;
            controller.message = message;
            controller.iconId = iconId;
            controller.icon = icon;
            controller.view = view;
            controller.positiveButtonText = positiveButtonText;
            controller.positiveButtonListener = positiveButtonListener;
            controller.negativeButtonText = negativeButtonText;
            controller.negativeButtonListener = negativeButtonListener;
            controller.neutralButtonText = neutralButtonText;
            controller.neutralButtonListener = neutralButtonListener;
            controller.closeButtonListener = onClickListener;
        }
    }
}
