/*
 * Shows a confirm dialog listing phone numbers whose prefix changed, with positive and negative
 * buttons. The caller passes the item list and sets the title, message and positive callback
 * through chained setters before the dialog is created, because onCreate reads them once. In
 * onCreate, findViews sizes the list from the item count and title, setupContent attaches the
 * adapter and turns the title into a list header, and bindListeners wires the buttons. The inner
 * adapter and holder read the same items list, drawing a name row for contacts and only the old
 * and new numbers for bare number entries. Either button runs its callback, if set, and then
 * dismisses.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.PrefixChangeContact;
import com.jalrolix.mocha.database.model.PrefixChangeNumber;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;

import java.util.ArrayList;

public class ChangePrefixNumberDialog extends Dialog implements View.OnClickListener {


    private Button positiveButton;
    private Button negativeButton;
    /**
     * Items are expected to be PrefixChangeContact or PrefixChangeNumber; for any other type the
     * holder leaves the row's texts untouched.
     */
    private ArrayList<Object> items;
    private String title;
    private String message;
    private ValueCallback3<Object> positiveCallback;
    private ValueCallback2<Object> negativeCallback;
    private DismissListener dismissCallback;
    private TextView messageView;
    private Object selectedItem;
    private BaseSlidingFragmentActivity activity;
    private RecyclerView recyclerView;
    private LoadMoreAdapter itemAdapter;
    private PrefixNumberAdapter listAdapter;

    public ChangePrefixNumberDialog(BaseSlidingFragmentActivity activity, boolean cancellable, ArrayList<Object> items) {
        super(activity, R.style.DialogFullscreen);
        this.activity = activity;
        this.items = items;
        setCancelable(cancellable);
    }

    private void setupContent() {
        listAdapter = new PrefixNumberAdapter();
        // The list adapter is wrapped so the title can be added as a header row above the numbers
        // rather than as a separate view.
        itemAdapter = new LoadMoreAdapter(listAdapter);
        recyclerView.setAdapter(itemAdapter);

        // An empty or null title adds no header, so the list starts straight with the first
        // number.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setTextColor(ContextCompat.getColor(activity, R.color.text_ab_title));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.mocha_text_size_level_2));
            titleView.setText(title);
            itemAdapter.addHeaderView(titleView);
        }


        // With no message, the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }




    }

    private void findViews() {
        negativeButton = (Button) findViewById(R.id.dialog_confirm_button_negative);
        positiveButton = (Button) findViewById(R.id.dialog_confirm_button_positive);
        messageView = (TextView) findViewById(R.id.dialog_confirm_label);
        recyclerView = findViewById(R.id.rvNumber);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // Height depends on the item count. More than two items, for example three, get one fixed
        // height from a dimension. Exactly one item with no title gets a different fixed height.
        // Two items, or one item with a title, keep the layout's own height. Because title is read
        // here, setTitleText must be called before the dialog is created, and items must not be
        // null.
        if (items.size() > 2) {
            layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.width_button_send_gift);
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.requestLayout();
        } else {
            if (items.size() == 1 && TextUtils.isEmpty(title)) {
                layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_80);
                recyclerView.setLayoutParams(layoutParams);
                recyclerView.requestLayout();
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Logs, closes the window, then notifies the dismiss listener if one is set; button clicks
        // come through here too.
        Logger.log("DialogConfirm", "dismiss");
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Only takes effect if set before onCreate, since findViews and setupContent read it there.
     */
    public ChangePrefixNumberDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public ChangePrefixNumberDialog setPositiveCallback(ValueCallback3<Object> positiveCallback) {
        this.positiveCallback = positiveCallback;
        return this;
    }

    public ChangePrefixNumberDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The positive and negative callbacks each receive selectedItem; any other id falls
        // through to dismiss.
        switch (view.getId()) {
            case R.id.dialog_confirm_button_positive:
                if (positiveCallback != null) {
                    positiveCallback.onValue(selectedItem);
                }
                break;
            case R.id.dialog_confirm_button_negative:
                if (negativeCallback != null) {
                    negativeCallback.onValue(selectedItem);
                }
                break;
            default:
                break;
        }
        // Closes the dialog after either button, whether or not a callback was set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_prefix_number);
        // Order matters: setupContent needs the RecyclerView and message view found here, and
        // bindListeners needs the buttons.
        findViews();
        setupContent();
        bindListeners();
    }

    private class PrefixNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // A null or empty list yields no rows instead of throwing.
            if (items == null || items.isEmpty()) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because this adapter's onCreateViewHolder makes only
            // PrefixNumberHolder.
            PrefixNumberHolder itemHolder = (PrefixNumberHolder) holder;
            // Marked before bind, since bind reads the flag to decide the divider; with three
            // items, only position 2 hides it.
            itemHolder.setLastItem(position == items.size() - 1);
            itemHolder.bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.holder_change_prefix_number, parent, false);
            return new PrefixNumberHolder(v);
        }
    }

    private class PrefixNumberHolder extends ClickableViewHolder {
        private TextView nameView, oldNumberView, newNumberView;
        private View dividerView;
        private boolean isLastItem;

        public PrefixNumberHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            oldNumberView = itemView.findViewById(R.id.tvOldNumb);
            newNumberView = itemView.findViewById(R.id.tvNewNumb);
            dividerView = itemView.findViewById(R.id.viewDivider);
        }

        @Override
        public void bind(Object item) {
            // Each branch sets every view's visibility, because a recycled holder may last have
            // shown the other kind of item.
            if (item instanceof PrefixChangeContact) {
                PrefixChangeContact model = (PrefixChangeContact) item;
                nameView.setVisibility(View.VISIBLE);
                oldNumberView.setVisibility(View.VISIBLE);
                newNumberView.setVisibility(View.VISIBLE);
                nameView.setText(model.getName());
                oldNumberView.setText(model.getOldNumber());
                newNumberView.setText(model.getNewNumber());
            } else if (item instanceof PrefixChangeNumber) {
                PrefixChangeNumber model = (PrefixChangeNumber) item;
                nameView.setVisibility(View.GONE);
                oldNumberView.setVisibility(View.VISIBLE);
                newNumberView.setVisibility(View.VISIBLE);
                oldNumberView.setText(model.getOldNumber());
                newNumberView.setText(model.getNewNumber());
            }

            // Hides the separator under the final row only.
            if (isLastItem) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }


        public void setLastItem(boolean lastItem) {
            isLastItem = lastItem;
        }
    }
}
