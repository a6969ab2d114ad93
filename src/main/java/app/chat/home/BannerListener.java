/*
 * Single-method callback that hands its implementer an ArrayList of BannerMocha.
 */
package app.chat.home;

import com.jalrolix.mocha.database.model.BannerMocha;

import java.util.ArrayList;

public interface BannerListener {

    void onBannerChanged(ArrayList<BannerMocha> banners);
}
