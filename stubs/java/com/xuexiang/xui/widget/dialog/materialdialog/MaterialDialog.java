// Stand-in for XUI (com.xuexiang.xui): MaterialDialog built on android.app.AlertDialog, with title, content, icon,
// positive/negative buttons, a multi-choice list, an adapter list, a text input and a progress bar.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AlertDialog {
    private final Builder mBuilder;
    private ListView mListView;
    private EditText mInput;
    private ProgressBar mProgress;

    protected MaterialDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        Context context = builder.mContext;
        if (builder.mTitle != null) {
            setTitle(builder.mTitle);
        }
        if (builder.mContent != null) {
            setMessage(builder.mContent);
        }
        if (builder.mIconRes != 0) {
            setIcon(builder.mIconRes);
        }
        setCancelable(builder.mCancelable);

        LinearLayout custom = new LinearLayout(context);
        custom.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        if (builder.mItems != null) {
            mListView = new ListView(context);
            if (builder.mMultiChoiceCallback != null) {
                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, builder.mItems));
                for (Integer index : builder.mSelectedIndices) {
                    mListView.setItemChecked(index, true);
                }
            } else {
                mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, builder.mItems));
            }
            custom.addView(mListView);
        } else if (builder.mAdapter != null) {
            mListView = new ListView(context);
            mListView.setAdapter(builder.mAdapter);
            mListView.setOnItemClickListener((parent, view, position, id) -> builder.mAdapter.onItemClick(this, position));
            custom.addView(mListView);
        }
        if (builder.mInputCallback != null) {
            mInput = new EditText(context);
            mInput.setHint(builder.mInputHint);
            mInput.setText(builder.mInputPrefill);
            if (builder.mInputType != -1) {
                mInput.setInputType(builder.mInputType);
            }
            custom.addView(mInput);
            custom.setPadding(pad, pad, pad, 0);
        }
        if (builder.mShowProgress) {
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgress.setIndeterminate(builder.mIndeterminate);
            mProgress.setMax(builder.mMaxProgress);
            custom.addView(mProgress);
            custom.setPadding(pad, pad, pad, pad);
        }
        if (custom.getChildCount() > 0) {
            setView(custom);
        }
        // The clicks are handled in onCreate; the buttons only need to exist here.
        if (builder.mPositiveText != null) {
            setButton(BUTTON_POSITIVE, builder.mPositiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.mNegativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.mNegativeText, (DialogInterface.OnClickListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setOnClickListener(v -> {
                if (v.isEnabled()) {
                    onPositive();
                }
            });
        }
        Button negative = getButton(BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setOnClickListener(v -> {
                if (mBuilder.mOnNegative != null) {
                    mBuilder.mOnNegative.onClick(this, DialogAction.NEGATIVE);
                }
                dismiss();
            });
        }
        if (mBuilder.mContentGravity != null) {
            TextView message = findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(mBuilder.mContentGravity.getGravityInt());
            }
        }
        if (mInput != null && positive != null && (mBuilder.mInputMin > 0 || mBuilder.mInputMax > 0)) {
            // The positive button is enabled only while the input length is within the range.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int length = s.length();
                    positive.setEnabled(length >= mBuilder.mInputMin && (mBuilder.mInputMax <= 0 || length <= mBuilder.mInputMax));
                }
            };
            mInput.addTextChangedListener(watcher);
            watcher.afterTextChanged(mInput.getText());
        }
    }

    /**
     * Calls the multi-choice callback, then the input callback, then onPositive. XUI's
     * MaterialDialog calls onPositive first, so any code that relies on the selection or the typed
     * text already being handled when onPositive runs behaves differently here.
     */
    private void onPositive() {
        if (mBuilder.mMultiChoiceCallback != null) {
            List<Integer> which = new ArrayList<>();
            List<CharSequence> texts = new ArrayList<>();
            SparseBooleanArray checked = mListView.getCheckedItemPositions();
            for (int i = 0; i < mBuilder.mItems.size(); i++) {
                if (checked != null && checked.get(i)) {
                    which.add(i);
                    texts.add(mBuilder.mItems.get(i));
                }
            }
            mBuilder.mMultiChoiceCallback.onSelection(this, which.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
        }
        if (mBuilder.mInputCallback != null) {
            mBuilder.mInputCallback.onInput(this, mInput.getText());
        }
        if (mBuilder.mOnPositive != null) {
            mBuilder.mOnPositive.onClick(this, DialogAction.POSITIVE);
        }
        dismiss();
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    public EditText getInputEditText() {
        return mInput;
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public int getCurrentProgress() {
        return mProgress.getProgress();
    }

    public void setMaxProgress(int max) {
        mProgress.setMax(max);
    }

    public int getMaxProgress() {
        return mProgress.getMax();
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {
        final Context mContext;
        CharSequence mTitle;
        CharSequence mContent;
        GravityEnum mContentGravity;
        int mIconRes;
        CharSequence mPositiveText;
        CharSequence mNegativeText;
        SingleButtonCallback mOnPositive;
        SingleButtonCallback mOnNegative;
        boolean mCancelable = true;
        List<CharSequence> mItems;
        Integer[] mSelectedIndices;
        ListCallbackMultiChoice mMultiChoiceCallback;
        MaterialSimpleListAdapter mAdapter;
        CharSequence mInputHint;
        CharSequence mInputPrefill;
        InputCallback mInputCallback;
        int mInputType = -1;
        int mInputMin;
        int mInputMax;
        boolean mShowProgress;
        boolean mIndeterminate;
        int mMaxProgress;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(mContext.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            mContentGravity = gravity;
            return this;
        }

        public Builder iconRes(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(mContext.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(mContext.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mOnNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder items(Collection<?> items) {
            mItems = new ArrayList<>();
            for (Object item : items) {
                mItems.add(item.toString());
            }
            return this;
        }

        /** The callback gets the checked indices and their texts when the positive button is pressed. */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            mSelectedIndices = selectedIndices;
            mMultiChoiceCallback = callback;
            return this;
        }

        /** Shows the adapter's rows in a list; layoutManager is not used (the list is a ListView). */
        public Builder adapter(MaterialSimpleListAdapter adapter, Object layoutManager) {
            mAdapter = adapter;
            return this;
        }

        /** The callback gets the typed text when the positive button is pressed. */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            mInputHint = hint;
            mInputPrefill = prefill;
            mInputCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            mInputType = type;
            return this;
        }

        public Builder inputRange(int minLength, int maxLength) {
            mInputMin = minLength;
            mInputMax = maxLength;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            mShowProgress = true;
            mIndeterminate = indeterminate;
            mMaxProgress = max;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
