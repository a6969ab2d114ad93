/*
 * Hosts a single game fragment in R.id.fragment_container, chosen from the "id_game" extra.
 * onCreate sets the layout, status bar, toolbar and screen tracking. It then shows
 * LuckyWheelFragment when there are no extras or the id is -1, and otherwise passes the id to
 * showGameFragment.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;

import app.accumulate.ui.AccumulateFragment;
import app.accumulate.ui.LuckyWheelFragment;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;

public class ListGamesActivity extends BaseSlidingFragmentActivity{

    private static final java.lang.String TAG = ListGamesActivity.class.getSimpleName();

    private void showHomeFragment() {
        replaceFragment(LuckyWheelFragment.newInstance(), R.id.fragment_container, false, false);
    }

    private void showGameFragment(int idGame, boolean addBackStack) {
        // Id 0 shows LuckyWheelFragment and id 1 shows AccumulateFragment; any other id replaces
        // nothing, leaving the container as it was.
        if (idGame == 0) {
            replaceFragment(LuckyWheelFragment.newInstance(),
                    R.id.fragment_container, addBackStack, false);
        } else if (idGame == 1) {
            replaceFragment(AccumulateFragment.newInstance(),
                    R.id.fragment_container, addBackStack, false);
        }
    }

    private void setUpToolbar() {
        setToolBar(findViewById(R.id.tool_bar));
    }

    public void openGameListFragment() {
        // Unlike the other replacements, this one adds to the back stack and passes true as the
        // last flag.
        replaceFragment(AccumulateFragment.newInstance(), R.id.fragment_container, true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        Tab_StringSignal(TAG);
        setUpToolbar();
        ApplicationController.getInstance().trackScreen(getString(R.string.c_trochoi));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so extras without "id_game" reach
            // LuckyWheelFragment through showGameFragment.
            int idGame = bundle.getInt("id_game");
            Logger.info(TAG, "idGame = " + idGame);
            if (idGame == -1) {
                showHomeFragment();
            } else {
                showGameFragment(idGame, false);
            }
        } else {
            showHomeFragment();
        }
    }

}
