/*
 * Binds a list of CategoryModel rows into an option sheet, each showing its title and icon
 * resources. A tap passes the row's CategoryModel to the listener.
 */
package com.jalrolix.mocha.module.keeng.widget.bottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.base.KeengCategoryListener;
import com.jalrolix.mocha.module.keeng.model.CategoryModel;

import java.util.List;

/**
 * The rows of an option sheet; a tap hands the row's action to the listener.
 */
public class BottomSheetAdapter extends KeengBaseAdapter<BaseViewHolder> {
    private final List<CategoryModel> items;
    /**
     * Not final, so setListener can swap or clear it after the adapter is built.
     */
    private KeengCategoryListener listener;

    public BottomSheetAdapter(Context context, List<CategoryModel> items, String tag, KeengCategoryListener listener) {
        super(context, tag);
        this.items = items;
        this.listener = listener;
    }

    public void setListener(KeengCategoryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_bottom_sheet, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The item is captured per bind. A recycled holder gets a new click listener on each bind,
        // so it always acts on the row it shows now.
        CategoryModel item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.getTitleRes());
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageResource(item.getIconRes());
        // The listener field is read when the tap happens, so a later setListener still applies to
        // rows already bound. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCategorySelected(item);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return items == null ? 0 : items.size();
    }
}
