/*
 * Base for fragment dialogs whose subclasses supply only a layout id. onCreate applies a no-title
 * style, onCreateView inflates getLayoutId(), and onActivityCreated calls initView once the view
 * exists. initView looks up the shared left, right and title views by id and wires the left button
 * to cancel the dialog and report onCancel to the listener given through setListener. Subclasses
 * extend initView to wire the right button.
 */
package com.jalrolix.mocha.v5.basedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.lumitel.superapp.R;

public abstract class BaseDialog extends DialogFragment {

    protected AppCompatButton leftButton;
    protected AppCompatButton rightButton;

    protected AppCompatTextView titleText;
    protected Listener listener;

    protected abstract int getLayoutId();

    /**
     * Must run only after onCreateView has returned a view, since it reads getView(). Subclasses
     * that override it should call super first so the shared fields are set.
     */
    protected void initView() {
        leftButton = getView().findViewById(R.id.btnLeft);
        rightButton = getView().findViewById(R.id.btnRight);
        titleText = getView().findViewById(R.id.txtTitle);

        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().cancel();

                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.V5DialogRadioButton);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onOptionSelected(int option);

        void onCancel();
    }
}
