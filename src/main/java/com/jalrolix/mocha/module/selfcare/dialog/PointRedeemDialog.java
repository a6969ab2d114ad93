/*
 * Shows a confirmation dialog for a point redemption. The setters must be called before the view
 * is created, because onCreateView reads the fields once to build the message and wire the
 * buttons. With a listener set, both buttons only forward the tap and leave the dialog open, so
 * the listener has to dismiss it. Without a listener, either button just dismisses the dialog.
 */
package com.jalrolix.mocha.module.selfcare.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lumitel.superapp.R;

/**
 * Asks to confirm a point redemption: the points to spend and the balance, with the unit and the
 * currency of the gift. Left is cancel, right is confirm.
 */
public class PointRedeemDialog extends DialogFragment {
    private int quantity;
    private String itemName;
    /**
     * The empty defaults keep the concatenated text free of "null" when setUnit or setCurrency is
     * never called. For example, quantity 500 with no unit gives "500 ".
     */
    private String unit = "";
    private String currency = "";
    private RedeemListener listener;

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setListener(RedeemListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_point_redeem, container, false);
        TextView message = view.findViewById(R.id.tvMessage);
        // The string takes three arguments: the quantity with the unit, the item name with the
        // unit, and the currency. For example, quantity 500, itemName "1200" and unit "pts" give
        // "500 pts" and "1200 pts".
        message.setText(getString(R.string.sc_confirm_redeem_point, quantity + " " + unit, itemName + " " + unit, currency));
        view.findViewById(R.id.btnLeft).setOnClickListener(v -> {
            // A set listener replaces the default dismiss here, so the dialog stays on screen
            // until the listener closes it.
            if (listener != null) listener.onLeftClick();
            else dismiss();
        });
        view.findViewById(R.id.btnRight).setOnClickListener(v -> {
            if (listener != null) listener.onRightClick();
            else dismiss();
        });
        return view;
    }

    public interface RedeemListener {
        void onLeftClick();

        void onRightClick();
    }
}
