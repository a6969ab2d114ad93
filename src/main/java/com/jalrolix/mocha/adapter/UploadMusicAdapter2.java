package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.SongModel;
import com.jalrolix.mocha.holder.SongHolder;

import java.util.ArrayList;

public class UploadMusicAdapter2 extends BaseRecyclerAdapter<SongHolder, SongModel> {
    /**
     * Clicks on a row's button are pushed into this and returned by getClickObservable.
     */
    private e.a.b0.b_2<SongModel> clickSubject;

    public UploadMusicAdapter2(Activity activity) {
        super(activity);
        clickSubject = e.a.b0.b_2.X();
    }


    /**
     * Any new list redraws the whole RecyclerView.
     */
    @Override
    public void setItems(ArrayList<SongModel> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    public e.a.k<SongModel> getClickObservable() {
        return clickSubject;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull SongHolder holder, final int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.item_upload_music_v5, parent, false);
        final SongHolder holder = new SongHolder(item, parent.getContext(), null);
        // One listener is attached per holder. The position is read at click time through
        // getAdapterPosition, so it follows later rebinds.
        item.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSubject.c(items.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }
}
