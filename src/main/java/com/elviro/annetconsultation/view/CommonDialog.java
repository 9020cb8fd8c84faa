/*
 * Builds app-styled dialogs from a layout the caller supplies. The nested Builder collects a
 * title, content text, button labels with their listeners and an optional cancelable flag, then
 * inflates that layout into a new CommonDialog with no title bar, in one of three forms.
 * createContentDialog, also reached through create, shows a title, scrolling text and up to two
 * buttons. createButtonDialog binds the same buttons plus an edit field, and showLoading shows a
 * spinning image with a message. Each form inflates layoutId, so one of the layout setters must be
 * called first.
 */
package com.elviro.annetconsultation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

/**
 * A plain Dialog subclass; all of the setup happens in Builder.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the Builder so calls chain. The create methods read the fields at the moment
     * they are called, so a later setter call does not change a dialog that is already built.
     */
    public static class Builder {

        private ImageView loadingView;
        private TextView loadingText;
        private RotateAnimation loadingAnimation;
        private EditText inputEdit;
        private String tittle;
        private String content;
        private Context context;
        private int layoutId;

        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener onPostiveClickListener;
        private OnClickListener onNagativeClickListener;
        /**
         * Holds only the dialog made by showLoading; the other create methods keep theirs in a
         * local variable.
         */
        private CommonDialog dialog;
        /**
         * Boxed so that null means "not set", in which case the dialog keeps Dialog's own default
         * cancelable state.
         */
        private Boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.tittle = title;
            return this;
        }

        /**
         * Rotates from 360 to 0 degrees about the image's centre (0.5 of its own width and
         * height), so the image turns counter-clockwise once every 1000 ms and repeats without
         * end. The listener shows the image when the animation starts and hides it when something
         * stops it.
         */
        private void setupLoadingAnimation() {
            loadingAnimation =
                    new RotateAnimation(
                            360,
                            0,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        public Builder setLayout(int id) {
            this.layoutId = id;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.onPostiveClickListener = listener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Alias of setContent, so either name sets the content text; setContentLayout and
         * setContentView below are likewise aliases of setLayout.
         */
        public Builder setMessage(String message) {
            return setContent(message);
        }

        public Builder setContentLayout(int id) {
            return setLayout(id);
        }

        public Builder setContentView(int id) {
            return setLayout(id);
        }

        /**
         * Builds the content form: title, scrolling text and only the buttons that were given a
         * label.
         */
        public CommonDialog create() {
            return createContentDialog();
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.onNagativeClickListener = listener;
            return this;
        }

        /**
         * Moves the cursor to the end of the text as a side effect. inputEdit is assigned only in
         * createButtonDialog, so that method must run first.
         */
        public String getInputText() {
            String text = inputEdit.getText().toString();
            inputEdit.setSelection(text.length());
            return text;
        }

        /**
         * The layout must hold iv_loading and tv_dialog. The spinner is started before the dialog
         * is shown, and the dialog is both stored in the dialog field and returned.
         */
        public CommonDialog showLoading(String message) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new CommonDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutId, null);
            loadingView = layout.findViewById(R.id.iv_loading);
            setupLoadingAnimation();
            // loadingView is assigned before setupLoadingAnimation runs because the animation
            // listener reads it when it starts and when it ends.
            loadingView.startAnimation(loadingAnimation);

            loadingText = layout.findViewById(R.id.tv_dialog);
            UiHelper.setTextViewText(loadingText, message);

            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            // Only an explicit setCancelable call changes the dialog's cancelable state; while the
            // field is null, Dialog's default stays.
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * The layout must hold bt_dialog_condirm, bt_dialog_cancel, tv_dialog_tittle and
         * et_dialog_content. Unlike the content form, both buttons stay visible even with no
         * label. No click closes the dialog by itself: listeners receive the dialog and
         * BUTTON_POSITIVE or BUTTON_NEGATIVE and must call dismiss if the dialog should close.
         */
        public CommonDialog createButtonDialog() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            CommonDialog dialog = new CommonDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutId, null);
            Button yesButton = (Button) layout.findViewById(R.id.bt_dialog_condirm);
            yesButton.setText(positiveButtonText);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A button with no listener does nothing when tapped.
                    if (onPostiveClickListener != null) {
                        onPostiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });


            Button noButton = (Button) layout.findViewById(R.id.bt_dialog_cancel);
            noButton.setText(negativeButtonText);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onNagativeClickListener != null) {
                        onNagativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            ((TextView) layout.findViewById(R.id.tv_dialog_tittle)).setText(tittle);

            // Kept in a Builder field so that getInputText and setInputText can reach this field
            // later; building another button dialog from the same Builder points these methods at
            // the new field.
            inputEdit = (EditText) layout.findViewById(R.id.et_dialog_content);


            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * Needs the same button and title ids as createButtonDialog plus tv_dialog_content.
         * Example: setPositiveButton("OK", l) with no negative button gives a dialog whose cancel
         * button is GONE.
         */
        public CommonDialog createContentDialog() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            CommonDialog dialog = new CommonDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutId, null);
            Button yesButton = (Button) layout.findViewById(R.id.bt_dialog_condirm);
            yesButton.setText(positiveButtonText);
            // A button given no text stays hidden, so a one-button dialog shows just that one.
            yesButton.setVisibility(positiveButtonText == null ? View.GONE : View.VISIBLE);
            yesButton.setOnClickListener(v -> {
                if (onPostiveClickListener != null) {
                    onPostiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            Button noButton = (Button) layout.findViewById(R.id.bt_dialog_cancel);
            noButton.setText(negativeButtonText);
            noButton.setVisibility(negativeButtonText == null ? View.GONE : View.VISIBLE);
            noButton.setOnClickListener(v -> {
                if (onNagativeClickListener != null) {
                    onNagativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            ((TextView) layout.findViewById(R.id.tv_dialog_tittle)).setText(tittle);
            TextView contentText = layout.findViewById(R.id.tv_dialog_content);
            contentText.setText(content);
            // Lets text longer than the view's height scroll inside the TextView itself.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * A null text is ignored; any other text replaces the field's content and puts the cursor
         * at its end. Like getInputText, this needs createButtonDialog to have run.
         */
        public void setInputText(String text) {
            if (text != null) {
                inputEdit.setText(text);
                inputEdit.setSelection(text.length());
            }
        }



        public Builder setCancelable(Boolean cancel) {
            this.cancelable = cancel;
            return this;
        }
    }
}
