/*
 * Feeds a grid of emoticon images by turning each ImageObject in the supplied list into one
 * recycled cell. Each cell's image URL is built from the object's path and loaded at the object's
 * own width and height. Tapping a cell hands that ImageObject to the EmoticonSelectListener given
 * at construction. The list is stored as passed, not copied, so it stays shared with the caller.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.memorytemplate.ImageObject;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;

import java.util.ArrayList;

public class EmoticonAdapter extends BaseAdapter {

    private Context context;

    /**
     * May be null, which getCount reports as an empty grid; getItem expects a valid index into it.
     */
    private ArrayList<ImageObject> emoticons;

    private LayoutInflater inflater;

    /**
     * Shared by the click handler of every cell, so all taps in this grid reach the same callback.
     */
    private EmoticonSelectListener listener;

    public EmoticonAdapter(Context context, ArrayList<ImageObject> emoticons, EmoticonSelectListener listener) {
        this.context = context;
        this.emoticons = emoticons;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (emoticons == null) {
            return 0;
        }
        return emoticons.size();
    }

    @Override
    public Object getItem(int i) {
        return emoticons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id only names the same emoticon while the list
        // order stays the same.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EmoticonViewHolder holder;
        // A view is inflated and tagged with a new holder only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused, so the child lookups run once per cell
        // rather than once per bind.
        if (view == null) {
            view = inflater.inflate(R.layout.guest_book_emo_item, parent, false);
            holder = new EmoticonViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (EmoticonViewHolder) view.getTag();
        }
        // Binding runs for recycled views too, so the click target and the image are replaced with
        // the item at this position.
        holder.bindEmoticon((ImageObject) getItem(position));
        return view;
    }

    /**
     * Caches a cell's clickable layout and image view so rebinding a recycled cell needs no view
     * lookups.
     */
    private class EmoticonViewHolder {

        private View itemLayout;

        private ImageView iconView;

        public EmoticonViewHolder(View view) {
            itemLayout = view.findViewById(R.id.layout_emo_item);
            iconView = (ImageView) view.findViewById(R.id.item);
        }

        public void bindEmoticon(ImageObject emoticon) {

            // A new click handler is set on every bind so a recycled cell reports the emoticon it
            // now shows, not the one it first showed.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEmoticonSelected(emoticon);
                }
            });

            // DomainManager turns the stored path into a full file URL, and the loader draws it
            // into the icon at the emoticon's own width and height.
            String imagePath = DomainManager.getInstance(context).getFileUrlWithPath(emoticon.getPath());
            ImageLoader.getInstance(context).displayGuestBookEmoticon(iconView, imagePath, emoticon.getWidth(), emoticon.getHeight());
        }
    }

    public interface EmoticonSelectListener {

        void onEmoticonSelected(ImageObject emoticon);
    }
}
