/*
 * Feeds a list of DocumentModel entries into a RecyclerView, inflating one document row per item
 * and handing binding and click wiring to DocumentHolder. The three-argument constructor chains to
 * the one-argument one to get the context and inflater, then stores the list and the tap listener
 * that every new holder receives. A second, item-click listener from setListener only reaches
 * holders created after it is set, and its per-row wiring runs only on binds made while it is
 * non-null.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.DocumentHolder;
import com.jalrolix.mocha.holder.DocumentHolder.OnDocumentClickListener;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "m";
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null; getItemCount then reports zero, so no row is ever bound against it.
     */
    private ArrayList<DocumentModel> documents; // list document
    private ItemClickListener listener;
    /**
     * Passed unchanged into every DocumentHolder; stays null when only the one-argument
     * constructor is used.
     */
    private OnDocumentClickListener holderListener; // listener tap document

    public DocumentAdapter(Context context, ArrayList<DocumentModel> documents, OnDocumentClickListener holderListener) {
        this(context);
        this.documents = documents;
        this.holderListener = holderListener;
    }

    public void setDocuments(ArrayList<DocumentModel> documents) {
        // Does not notify the RecyclerView, so the caller must trigger a refresh after swapping
        // the list.
        this.documents = documents;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public DocumentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.holder_document_class, viewGroup, false);
        ClickableViewHolder viewHolder = new DocumentHolder(view, context, this.holderListener);
        // The item-click listener is attached only here, at creation, so holders built before
        // setListener keep none.
        if (listener != null) viewHolder.setListener(listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Logger.debug(TAG, "onBindViewHolder: " + position);
        ClickableViewHolder holder = (ClickableViewHolder) viewHolder;
        holder.bind(getItem(position));
        // Skipped when no item-click listener is set; only bind runs then.
        if (listener != null) {
            holder.bindListeners(position, getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        if (documents == null) {
            return 0;
        } else {
            return documents.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts when items are inserted or removed
        // ahead of it.
        return position;
    }
}
