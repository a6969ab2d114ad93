package com.jalrolix.mocha.module.newdetails.view;

/**
 * The view side of the news presenters: the fragments a presenter attaches to and reports to.
 */
public interface CategoryNewsView {
}
