package app.chat.home;

import com.jalrolix.mocha.app.ApplicationController;

public interface BannerListener {
}
