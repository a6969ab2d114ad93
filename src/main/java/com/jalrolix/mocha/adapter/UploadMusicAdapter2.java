/*
 * Shows SongModel rows with SongHolder and reports taps on each row's button as an RxJava stream.
 * onCreateViewHolder attaches a listener to the button that looks up the song at the holder's
 * current adapter position and emits it on a PublishSubject. getClickObservable exposes that
 * subject, and subscribers receive only the clicks that happen after they subscribe.
 */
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
    private io.reactivex.subjects.PublishSubject<SongModel> clickSubject;

    public UploadMusicAdapter2(Activity activity) {
        super(activity);
        clickSubject = io.reactivex.subjects.PublishSubject.create();
    }


    @Override
    public void setItems(ArrayList<SongModel> items) {
        // Calls notifyDataSetChanged after replacing the list, so every row is redrawn from the
        // new items.
        super.setItems(items);
        notifyDataSetChanged();
    }

    public io.reactivex.Observable<SongModel> getClickObservable() {
        return clickSubject;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so every holder comes from the same layout.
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
        item.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the button is clicked, not captured at creation, so it
                // follows row moves; NO_POSITION while a row is being removed or laid out means
                // the click is dropped.
                int pos = holder.getAdapterPosition();
                if (pos == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return;
                clickSubject.onNext(items.get(pos));
            }
        });
        return holder;
    }
}
