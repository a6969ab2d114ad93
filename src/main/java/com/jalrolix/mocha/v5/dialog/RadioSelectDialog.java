/*
 * Shows one choice among up to five radio buttons, relabelled by a type code, with one option
 * pre-checked from a value index. onCreate reads the factory arguments into type and value.
 * initView runs from the base onActivityCreated and finds, labels and wires the views, and this
 * class's onActivityCreated then checks the radio for value. On confirm the listener gets the
 * checked button's index, 0 to 4, and the dialog is cancelled.
 */
package com.jalrolix.mocha.v5.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;

public class RadioSelectDialog extends BaseDialog {

    private AppCompatRadioButton radioOne;
    private AppCompatRadioButton radioTwo;
    private AppCompatRadioButton radioThree;
    private AppCompatRadioButton radioFour;
    private AppCompatRadioButton radioFive;
    private RadioGroup radioGroup;

    /**
     * Selects the labels in initView: 0 gives four repeat options, 1 gives two network options, 3
     * gives five lock delays and 4 gives three font sizes. Any other code keeps the layout's
     * labels and hides the fifth button.
     */
    private int type;
    /**
     * Index of the option to pre-check, from 0 for the first radio to 4 for the fifth.
     */
    private int value;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_radio_select_v5;
    }

    /**
     * Maps value to a button, so 2 checks radioThree, and a value outside 0 to 4 checks nothing
     * here. The radio fields are null until initView has run.
     */
    private void selectRadioForValue() {
        switch (value) {
            case 0:
                radioOne.setChecked(true);
                return;
            case 1:
                radioTwo.setChecked(true);
                return;
            case 2:
                radioThree.setChecked(true);
                return;
            case 3:
                radioFour.setChecked(true);
                return;
            case 4:
                radioFive.setChecked(true);
                return;
        }
    }

    public static RadioSelectDialog newInstance(int type, int value, int title) {
        Bundle args = new Bundle();
        args.putInt("type_key", type);
        args.putInt("value_key", value);
        args.putInt("title_key", title);

        RadioSelectDialog fragment = new RadioSelectDialog();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Like newInstance, but it also stores a string resource id that initView puts on the left
     * button in place of its layout text.
     */
    public static RadioSelectDialog newInstanceWithCancel(int type, int value, int title, int textCancel){
        Bundle args = new Bundle();
        args.putInt("type_key", type);
        args.putInt("value_key", value);
        args.putInt("title_key", title);
        args.putInt("text_cancel_type_key", textCancel);

        RadioSelectDialog fragment = new RadioSelectDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        if (getArguments() != null) {
            // Only dialogs built by newInstanceWithCancel carry this key.
            if (getArguments().containsKey("text_cancel_type_key")) {
                if (leftButton != null)
                    leftButton.setText(getArguments().getInt("text_cancel_type_key"));
            }
        }

        radioGroup = getView().findViewById(R.id.radioGroup);
        radioOne = getView().findViewById(R.id.radioOne);
        radioTwo = getView().findViewById(R.id.radioTwo);
        radioThree = getView().findViewById(R.id.radioThree);
        radioFour = getView().findViewById(R.id.radioFour);
        radioFive = getView().findViewById(R.id.radioFive);

        titleText.setText(getArguments().getInt("title_key"));

        if (type == 0) {
            // Type 0 hides radioFive, so radioFour is the last visible option and gets a bottom
            // margin converted to pixels from a dimension resource.
            radioFive.setVisibility(View.GONE);
            radioOne.setText(R.string.off);
            radioTwo.setText(R.string.daily);
            radioThree.setText(R.string.weekly);
            radioFour.setText(R.string.monthly);

            ((LinearLayout.LayoutParams) radioFour.getLayoutParams())
                    .bottomMargin = ListUtils.dimenToPx(R.dimen.margin_5, getResources());

        } else if (type == 1) {
            // Type 1 keeps only the first two buttons, so radioTwo gets the bottom margin instead.
            radioThree.setVisibility(View.GONE);
            radioFour.setVisibility(View.GONE);
            radioFive.setVisibility(View.GONE);
            radioOne.setText(R.string.bk_wifi_only);
            radioTwo.setText(R.string.bk_wifi_or_cellular);

            ((LinearLayout.LayoutParams) radioTwo.getLayoutParams())
                    .bottomMargin = ListUtils.dimenToPx(R.dimen.margin_5, getResources());

        } else if (type == 3) {
            radioOne.setText(R.string.lock_app_option_now);
            radioTwo.setText(R.string.lock_app_option_5_seconds);
            radioThree.setText(R.string.lock_app_option_10_seconds);
            radioFour.setText(R.string.lock_app_option_30_seconds);
            radioFive.setText(R.string.lock_app_option_minute);
        } else if(type == 4) {
            radioFour.setVisibility(View.GONE);
            radioFive.setVisibility(View.GONE);

            radioOne.setText(R.string.setting_font_size_small);
            radioTwo.setText(R.string.setting_font_size_medium);
            radioThree.setText(R.string.setting_font_size_large);
        }else {
            // Any other type, including 2, keeps the layout's own labels on the first four
            // buttons.
            radioFive.setVisibility(View.GONE);
        }

        // Nothing is reported or cancelled when no listener is set. After one confirm the listener
        // is cleared, so a repeated click does nothing.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(getValueForRadioId(radioGroup.getCheckedRadioButtonId()));
                    getDialog().cancel();
                    listener = null;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, whose initView call assigns the radio fields this method uses.
        selectRadioForValue();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dereferences getArguments() directly, so the dialog has to come from a factory method. A
        // missing key reads as 0.
        type = getArguments().getInt("type_key");
        value = getArguments().getInt("value_key");
    }

    /**
     * Inverse of selectRadioForValue: radioFour gives 3, while radioOne, an unknown id, or -1 when
     * nothing is checked all give 0.
     */
    private int getValueForRadioId(int radioId) {
        switch (radioId) {
            case R.id.radioTwo:
                return 1;
            case R.id.radioThree:
                return 2;
            case R.id.radioFour:
                return 3;
            case R.id.radioFive:
                return 4;
        }

        return 0;
    }
}
