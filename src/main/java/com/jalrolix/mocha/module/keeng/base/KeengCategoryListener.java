package com.jalrolix.mocha.module.keeng.base;

import com.jalrolix.mocha.module.keeng.model.CategoryModel;

/**
 * A row of a media option sheet was picked.
 */
public interface KeengCategoryListener {
    void onCategorySelected(CategoryModel category);
}
