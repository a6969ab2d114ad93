/*
 * Shows one song's cover, name, singer, listen count and an exclusive badge. onCreate reads the
 * song from the serializable "KEY_SONG" argument. onCreateView looks up the views and calls
 * bindData, which does nothing while no song is set. setCoverScale can be called later to shrink
 * or grow the cover in place.
 */
package com.jalrolix.mocha.module.keeng.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;

public class HomePlayerFragment extends BaseFragment2 {

    private ImageView vipIcon;
    private ImageView coverImage;
    private TextView nameText;
    private TextView listenNoText;
    private TextView singerText;
    private MediaModel media;

    public HomePlayerFragment() {
        // Required empty public constructor
    }

    public static HomePlayerFragment newInstance(Bundle args) {
        HomePlayerFragment fragment = new HomePlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills every view from media, so it needs the view fields bound by onCreateView whenever
     * media is non-null. The cover is loaded with a 20 dp value converted to pixels and then
     * scaled to 65 percent.
     */
    public void bindData() {
        if(media == null) return;

        ImageBusiness.loadSongTwoPlayerImage(coverImage, media.getImage310(), ListUtils.dpToPx(20));
        setCoverScale(0.65f);

        nameText.setText(media.getName());
        // Selecting the name view lets it scroll as a marquee when its layout uses marquee
        // ellipsizing.
        nameText.setSelected(true);
        singerText.setText(media.getSinger());
        // The listen count is formatted into the m_listens_no string resource.
        listenNoText.setText(listenNoText.getContext().getString(R.string.m_listens_no, media.getListenNo()));
        if(media.isMonopoly()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the badge takes no space for songs that are not
            // monopoly.
            vipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            media = (MediaModel) args.getSerializable("KEY_SONG");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null) return null;

        coverImage = view.findViewById(R.id.imvCover);
        vipIcon = view.findViewById(R.id.imvDocQuyen);
        nameText = view.findViewById(R.id.tvName);
        singerText = view.findViewById(R.id.tvSinger);
        listenNoText = view.findViewById(R.id.tvListenNo);

        bindData();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_player;
    }

    @Override
    public String getTagName() {
        return null;
    }


    /**
     * Scales the cover equally on both axes around its pivot; for example, 0.65 shows it at 65
     * percent of its laid-out size. It returns quietly before the views are bound.
     */
    public void setCoverScale(float scale) {
        if(coverImage == null) return;

        coverImage.setScaleY(scale);
        coverImage.setScaleX(scale);
        coverImage.invalidate();
    }
}
