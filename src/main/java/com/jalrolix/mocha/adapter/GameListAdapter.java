/*
 * Lists GameItem rows, each with a name, a description and a thumbnail. The play button opens the
 * game's URL through DeeplinkHandler and logs a "games_click" analytics event carrying the game
 * name. The list can be replaced with setGames, and a null list counts as empty. The holder keeps
 * the last bound game in a field that the click handler reads when tapped.
 */
package com.jalrolix.mocha.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AnalyticsTracker;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.GameItem;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GameItem> games = new ArrayList<>();
    private ApplicationController appController;
    private BaseSlidingFragmentActivity activity;
    private LayoutInflater inflater;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so setGames(null) shows an empty list instead of
        // throwing.
        if(games == null)
            return 0;
        return games.size();
    }

    /**
     * This does not notify observers, so the caller must refresh the adapter after replacing the
     * list.
     */
    public void setGames(ArrayList<GameItem> games) {
        this.games = games;
    }

    public GameListAdapter(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
        // The activity's Application must be an ApplicationController, or this cast throws.
        this.appController = (ApplicationController) activity.getApplication();
        this.inflater = LayoutInflater.from(appController);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GameViewHolder)holder).bind(games.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.holder_row_game_title, parent, false);
        return new GameViewHolder(appController, itemView);
    }

    private class GameViewHolder extends ClickableViewHolder {

        private CircleImageView thumbView;
        private Context context;
        private TextView titleView;
        private TextView descView;
        private TextView playView;
        private GameItem game;

        public GameViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            thumbView = itemView.findViewById(R.id.img_game_thumb);
            titleView = itemView.findViewById(R.id.tvw_title_game);
            descView = itemView.findViewById(R.id.tvw_des_game);
            playView = itemView.findViewById(R.id.tvw_play_game);
        }

        @Override
        public void bind(Object object) {
            game = (GameItem) object;
            final Application mApplication = (ApplicationController) context.getApplicationContext();
            float CORNER_RADIUS = mApplication.getResources().getDimension(R.dimen.size_image_intro_group);
            titleView.setText(game.getName());
            descView.setText(game.getDescription());
            // A non-empty thumbnail URL is loaded with Glide. An empty one shows the default
            // accumulate icon instead.
            if(!TextUtils.isEmpty(game.getThumbUrl())){
                Glide.with(mApplication).load(game.getThumbUrl()).into(thumbView);
            } else {
                thumbView.setImageResource(R.drawable.ic_accumulate_default);
                Glide.with(ApplicationController.getInstance()).clear(thumbView);
            }

            // The lambda goes through onPlayClicked, which reads the game field at tap time, so a
            // recycled row opens whichever game it shows now.
            playView.setOnClickListener(view -> onPlayClicked(view));
            appController.getCacheManager().setOnMediaAvatar(thumbView, game.getThumbUrl());
        }

        private void onPlayClicked(View view) {
            // A tap before the first bind finds game null and does nothing.
            if(game != null){
                String url = game.getUrl();
                DeeplinkHandler.getInstance().openUrl(activity, url);

                // The analytics event carries one parameter, game_name, taken from the bound game.
                Map<String, Object> params = new HashMap<>();
                params.put("game_name", game.getName());
                AnalyticsTracker.logEvent(ApplicationController.getInstance(),"games_click",params);
            }
        }
    }


}
