/*
 * Holds the snackbar's custom content: it inflates a layout into itself and exposes setters that
 * fill or hide its title and action button, plus the view that the bar animates.
 */
package com.jalrolix.mocha.ui.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lumitel.superapp.R;

public class CustomSnackBarView extends ConstraintLayout {

    private TextView title, button;
    private View constraintView;

    public CustomSnackBarView(Context context) {
        super(context);
        initViews();
    }

    public CustomSnackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomSnackBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with this view as parent, so the views found here are its children. Any of them
     * stays null if the layout lacks its id, and every setter tolerates that.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_custom_snackbar, this);
        constraintView = findViewById(R.id.snack_constraint);
        title = findViewById(R.id.tv_title);
        button = findViewById(R.id.button_submit);
    }

    public View getConstraintView() {
        return constraintView;
    }

    /**
     * A null or empty text hides the button and clears it; any other text is shown.
     */
    public void setButtonAction(String buttonAction) {
        if (button != null) {
            if (TextUtils.isEmpty(buttonAction)) {
                button.setVisibility(View.GONE);
                button.setText("");
            } else {
                button.setVisibility(View.VISIBLE);
                button.setText(buttonAction);
            }
        }
    }

    /**
     * Zero or a negative value is treated as no resource, so the button is hidden and emptied; a
     * positive value is used as a string resource id and the button is shown.
     */
    public void setButtonAction(int buttonText) {
        if (button != null) {
            if (buttonText <= 0) {
                button.setVisibility(View.GONE);
                button.setText("");
            } else {
                button.setVisibility(View.VISIBLE);
                button.setText(buttonText);
            }
        }
    }

    public void setButtonActionListener(OnClickListener buttonActionListener) {
        if (button != null) {
            button.setOnClickListener(buttonActionListener);
        }
    }

    public void setTitle(String sTitle) {
        if (title != null) {
            if (TextUtils.isEmpty(sTitle)) {
                title.setText("");
            } else
                title.setText(sTitle);
        }
    }

    /**
     * Zero or a negative id clears the title, which stays visible; a positive one is read as a
     * string resource.
     */
    public void setTitle(int title_resource) {
        if (title != null) {
            if (title_resource <= 0) {
                title.setText("");
            } else
                title.setText(title_resource);
        }
    }
}
