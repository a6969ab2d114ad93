/*
 * Lists the LoginMethod values it is given as tappable rows, each titled by the method's titleRes,
 * and reports a tapped method to the callback.
 */
package com.obritec.sdk.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.obritec.sdk.types.LoginMethod;
import com.obritec.sdk.view.ItemClickCallback;

import java.util.List;

/**
 * The merchant's payment methods, one line each.
 */
public class MethodAdapter extends RecyclerView.Adapter<MethodAdapter.Holder> {

    /**
     * Kept as passed, without copying; getItemCount and onBindViewHolder read it directly.
     */
    private final List<LoginMethod> methods;
    private final ItemClickCallback<LoginMethod> callback;

    public MethodAdapter(List<LoginMethod> methods, ItemClickCallback<LoginMethod> callback) {
        this.methods = methods;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_item_method, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final LoginMethod method = methods.get(position);
        holder.title.setText(method.titleRes);
        // The listener is replaced on every bind, so a recycled row reports the method now at its
        // position.
        holder.itemView.setOnClickListener(v -> callback.onItemClick(method));
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            // The row layout must hold tv_method_title, or title is null and binding fails.
            title = itemView.findViewById(R.id.tv_method_title);
        }
    }
}
