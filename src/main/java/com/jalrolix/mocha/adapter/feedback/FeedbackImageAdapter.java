/*
 * Lists up to five picked image paths, plus a trailing add cell that is present only while fewer
 * than five are held. View type 0 is the add cell at index items.size(), and type 1 is an image at
 * its own index. The add cell emits its adapter position on getAddClicks. An image's remove icon
 * emits the path on getRemoveClicks and then drops that item from the list.
 */
package com.jalrolix.mocha.adapter.feedback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.holder.ClickableViewHolder;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImageAdapter extends BaseRecyclerAdapter<ClickableViewHolder, String> {

    /**
     * Subscribers of getAddClicks receive the add cell's position; release sets this field to
     * null.
     */
    private PublishSubject<Integer> addClickSubject = PublishSubject.create();
    private PublishSubject<String> removeClickSubject = PublishSubject.create();

    public FeedbackImageAdapter(Activity activity) {
        super(activity);
        this.items = new ArrayList<>();
    }

    private void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        // When the list drops from five to four, the add cell comes back at the end and is
        // announced as an inserted row.
        if (items.size() == 4){
            notifyItemInserted(items.size());
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 3 images there are 4 rows, the last being the add cell; with 5 images the
        // add cell is gone and there are 5 rows.
        return items.size() < 5 ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 images, position 3 is the add cell; with 5 images, no position matches.
        if (position == items.size() && items.size() < 5) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Appends paths in order and stops once five are held, dropping the rest. Example: with 2 held
     * and 4 offered, only 3 are added before the loop breaks at 5.
     */
    public void addImages(List<String> images) {
        if (images == null || images.isEmpty()) return;
        int insertedCount = 0;
        for (String f : images) {
            this.items.add(f);
            insertedCount++;
            // Dừng khi đạt 5 ảnh
            if (items.size() >= 5) {
                notifyItemRemoved(items.size() - insertedCount); // Xóa ô "Add" nếu đạt max
                break;
            }
        }

        // The added images are announced as one range that ends at the new last image.
        notifyItemRangeInserted(items.size() - insertedCount, insertedCount);
    }

    public Observable<Integer> getAddClicks() {
        return addClickSubject;
    }

    public Observable<String> getRemoveClicks() {
        return removeClickSubject;
    }

    @Override
    public void onBindViewHolder(@NonNull ClickableViewHolder holder, int profiles) {
        // Only image rows are bound here, so AddImageHolder's bind is never called from this
        // method.
        if (holder != null && holder instanceof SelectedImageHolder) {
            holder.bind(items.get(profiles));
        }
    }

    @NonNull
    @Override
    public ClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.item_add_image_feedback, parent, false);
                holder = new AddImageHolder(view);
                ClickableViewHolder clickHolder = holder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addClickSubject.onNext(clickHolder.getAdapterPosition());
                    }
                });
                break;
            case 1:
                view = inflater.inflate(R.layout.item_selected_image_feedback, parent, false);
                holder = new SelectedImageHolder(view);
                ClickableViewHolder clickHolder2 = holder;
                view.findViewById(R.id.icRemove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = clickHolder2.getAdapterPosition();
                        // A negative position means the holder no longer stands for a list item,
                        // so the tap is ignored.
                        if (position < 0) return;
                        // The path is emitted before removal, so subscribers see it while it is
                        // still in the list.
                        removeClickSubject.onNext(items.get(position));
                        removeItem(position);
                    }
                });
                break;
        }
        return holder;
    }

    public void release() {
        addClickSubject = null;
    }
}
