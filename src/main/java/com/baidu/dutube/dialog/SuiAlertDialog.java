package com.baidu.dutube.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.baidu.musicplusvideos.R;

/**
 * Alert-style dialog whose layout and buttons are built by DialogController. It is normally
 * created through Builder.
 */
public class SuiAlertDialog extends Dialog implements DialogInterface {

    /**
     * Used by the one-argument and cancel-listener constructors, and therefore by every dialog
     * Builder creates.
     */
    private static final int defaultTheme = R.style.customDialogStyle;
    private DialogController controller;
    
    /**
     * Creates a dialog window that uses the default dialog theme.
     * @param context The Context the dialog is to run it. In particular, it
     *                uses the window manager and theme in this context to
     *                present its UI.
     */
    protected SuiAlertDialog(Context context) {
        this(context, defaultTheme);
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     *
     * @param context The Context the dialog is to run it. In particular, it
     *                uses the window manager and theme in this context to
     *                present its UI.
     * @param theme A style resource describing the theme to use for the
     *              window.
     */
    protected SuiAlertDialog(Context context, int theme) {
        super(context, theme);
        // The controller is created right after super, once getWindow() is available. It must
        // exist before onCreate, because Builder.create applies params to it before the dialog is
        // shown.
        controller = new DialogController(context, this, getWindow());
    }
    
    /**
     * This constructor always uses defaultTheme. There is no way to pass a theme together with the
     * cancel settings.
     */
    protected SuiAlertDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, defaultTheme);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        controller = new DialogController(context, this, getWindow());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is installed only when the dialog is first created, so everything applied to the
        // controller beforehand takes effect then.
        controller.installContent();
    }
    
    /**
     * Builder class for {@link SuiAlertDialog} objects.
     * 
     */
    public static class Builder{
        
        /**
         * Every setter writes into this one params object, so a repeated call keeps the last
         * value. Each create() builds a new dialog from whatever params hold at that moment.
         */
        private final DialogController.DialogParams params;
        /**
         * Builder constructor
         * @param context the parent context
         */
        public Builder(Context context) {
            params = new DialogController.DialogParams(context);
        }

        /**
         * set the display message
         * @param msgId the id for string resource
         * @return this Builder object to both Builder method chain
         */
        public Builder setMessage(int msgId) {
            // getText keeps any styling from the string resource. An unknown id throws
            // Resources.NotFoundException here, not at show time.
            params.message = params.context.getText(msgId);
            return this;
        }

        /**
         * set the display message
         * @param msg the message to display
         * @return this Builder object to both Builder method chain
         */
        public Builder setMessage(CharSequence msg) {
            params.message = msg;
            return this;
        }
        
        /**
         * set the display title
         * @param titleId the id for string resource
         * @return this Builder object to both Builder method chain
         */
        public Builder setTitle(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * set the display title
         * @param title the title to display
         * @return this Builder object to both Builder method chain
         */
        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }
        
        /**
         * set the icon of alert dialog
         * @param iconId the id for icon resource
         * @return this Builder object to both Builder method chain
         */
        public Builder setIconId(int iconId) {
            // iconId and icon are stored separately. Setting one does not clear the other.
            params.iconId = iconId;
            return this;
        }
        
        /**
         * set the icon of alert dialog
         * @param icon the Drawable to be used in the dialog
         * @return this Builder object to both Builder method chain
         */
        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }
        
        /**
         * set the dialog can on cancel
         * @param cancelable cancelable or not
         * @return this Builder object to both Builder method chain
         */
        public Builder setUserCancelable(boolean cancelable) {
            // create() reads only params.cancelable directly. This flag reaches the dialog only
            // through params.apply.
            params.userCancelable = cancelable;
            return this;
        }
        
        /**
         * set a listener on cancel for the dialog.
         * @param onCancelListener the listener on cancel for the dialog
         * @return this Builder object to both Builder method chain
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            // create() always passes this to the dialog, so leaving it unset installs a null
            // cancel listener.
            params.onCancelListener = onCancelListener;
            return this;
        }
        
        /**
         * set whether the dialog is canceled when touching outside of it
         * @param cancelableOnTouchOutside cancelable or not
         * @return this Builder object to both Builder method chain
         */
        public Builder setCanceledOnTouchOutside(boolean cancelableOnTouchOutside) {
            // create() turns touch-outside cancelling on whenever cancelable is true. This flag
            // reaches the dialog only through params.apply.
            params.canceledOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link OnClickListener} to use.
         * @return this Builder object to both Builder method chain
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            // Text and listener are set together, so a later call for the same button replaces
            // both.
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * set a click listener for the dialog.
         * @param listener The {@link OnClickListener} to use.
         * @return this Builder object to both Builder method chain
         */
        public Builder setOnClickListener(final OnClickListener listener) {
            // Stored separately from the positive, negative and neutral button listeners.
            params.onClickListener = listener;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         * @param text The text to display in the positive button
         * @param listener The {@link OnClickListener} to use.
         * @return this Builder object to both Builder method chain
         */
        public Builder setPositiveButton(CharSequence text,final OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link OnClickListener} to use.
         * @return this Builder object to both Builder method chain
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            params.negativeButtonText  = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * @param text The text to display in the negative button
         * @param listener The {@link OnClickListener} to use.
         * @return this Builder object to both Builder method chain
         */
        public Builder setNegativeButton(CharSequence text,final OnClickListener listener) {
            params.negativeButtonText  = text;
            params.negativeButtonListener = listener;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link OnClickListener} to use.
         * @return this Builder object to both Builder method chain
         */
        public Builder setNeutralButton(int textId, final OnClickListener listener) {
            params.neutralButtonText  = params.context.getText(textId);
            params.neutralButtonListener = listener;
            return this;
        }
        
        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         * @param text The text to display in the positive button
         * @param listener The {@link OnClickListener} to use.
         * @return this Builder object to both Builder method chain
         */
        public Builder setNeutralButton(CharSequence text,final OnClickListener listener) {
            params.neutralButtonText  = text;
            params.neutralButtonListener = listener;
            return this;
        }
        
        /**
         * set the flag that the created dialog uses as its cancelable state.
         * @param cancelable the flag value
         * @return this Builder object to both Builder method chain
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }
        
        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * @param itemsId the item list id
         * @param listener notifies the selected item via the supplied listener
         * @return this Builder object to both Builder method chain
         */
        public Builder setItems(int itemsId, final OnClickListener listener) {
            // All item setters, including setAdapter and the single-choice setters, share
            // itemClickListener. Whichever is called last decides the listener.
            params.items  = params.context.getResources().getTextArray(itemsId);
            params.itemClickListener = listener;
            return this;
        }
        
        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * @param items the item list 
         * @param listener notifies the selected item via the supplied listener
         * @return this Builder object to both Builder method chain
         */
        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            params.items = items;
            params.itemClickListener = listener;
            return this;
        }
        
        /**
         * itemIcons is stored next to items. Nothing here checks that the two arrays have the same
         * length.
         */
        public Builder setItems(CharSequence[] items,Drawable[] drawables, final OnClickListener listener) {
        	  params.items = items;
              params.itemIcons = drawables;
              params.itemClickListener = listener;
              return this;
		}
        /**
         * Set a list of items, which are supplied by the given {@link ListAdapter}, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         * @param adapter the {@link ListAdapter} to supply the list of items
         * @param listener notifies the selected item via the supplied listener
         * @return this Builder object to both Builder method chain
         */
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            params.adapter = adapter;
            params.itemClickListener = listener;
            return this;
        }
        
        /**
         * checkedItems is kept as the given array, not copied. This sets isMultiChoice without
         * clearing isSingleChoice, so calling both setters leaves both flags true.
         */
        public Builder setMultiChoiceItems(int itemsId,boolean[] checkedItems,
                OnMultiChoiceClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.multiChoiceClickListener  = listener;
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items,boolean[] checkedItems,
                OnMultiChoiceClickListener listener) {
            params.items = items;
            params.multiChoiceClickListener  = listener;
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            return this;
        }
        
        /**
         * Sets isSingleChoice without clearing isMultiChoice. The listener replaces any
         * itemClickListener set earlier.
         */
        public Builder setSingleChoiceItems(int itemsId,int checkedItems,
                final OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemClickListener = listener;
            params.checkedItem = checkedItems;
            params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items,int checkedItems,
                final OnClickListener listener) {
            params.items = items;
            params.itemClickListener = listener;
            params.checkedItem = checkedItems;
            params.isSingleChoice = true;
            return this;
        }
        
        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            params.onItemSelectedListener = listener;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            return this;
        }

        /**
         * create the dialog according to the current param
         * @return the Dialog as required from param
         */
        public SuiAlertDialog create() {
            // Always uses defaultTheme, since Builder has no way to pick a theme.
            final SuiAlertDialog dialog = new SuiAlertDialog(params.context);
            // Params are applied first. The cancel settings below are then set on the dialog after
            // apply has run.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // setCancelable runs first, and touch-outside cancelling is enabled only when
            // cancelable is true. Dialog.setCanceledOnTouchOutside(true) also makes the dialog
            // cancelable, so calling it unconditionally would undo setCancelable(false).
            if(params.cancelable){
                dialog.setCanceledOnTouchOutside(true);
            }
            // Set after apply, so this is the cancel listener in place when create returns.
            dialog.setOnCancelListener(params.onCancelListener);
            return dialog;
        }
        
        /**
         * create &amp; show the dialog according to the current param
         * @return the Dialog as required from param
         */
        public SuiAlertDialog show() {
            // Each call builds and shows a new dialog. Calling show twice gives two separate
            // dialogs.
            final SuiAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
