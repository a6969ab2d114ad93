package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.Intent;

import com.jalrolix.mocha.module.movie.activity.CategoryActivity;
import com.jalrolix.mocha.module.saving.activity.SavingActivity;

import app.home.model.film.Category2;
import lib.media.core.model.movie.SubTabInfo;

public class NavigateActivityHelper {

    /** The saving history of a date range (TYPE 2 of SavingActivity), dates in the api format. */
    public static void navigateToSavingHistory(Activity activity, String title, String startDate, String endDate) {
        Intent intent = new Intent(activity, SavingActivity.class);
        intent.putExtra("TYPE", 2);
        intent.putExtra("title", title);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        activity.startActivity(intent);
    }

    /** A group of the movie home opens as its own category screen. */
    public static void openSubTab(Activity activity, SubTabInfo subTab) {
        if (subTab == null) return;
        Category2 category = new Category2();
        category.setType(0);
        category.setId(subTab.getId());
        category.setName(subTab.getTitle());
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("DATA", category);
        activity.startActivity(intent);
    }
}
