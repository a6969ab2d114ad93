/*
 * Abstract base for list adapters: on construction it binds a swipe helper to itself and caches
 * the context, its layout inflater, its resources and the application object in protected fields
 * for subclasses. refresh() only re-notifies observers that the data changed.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import app.listener.SwipeAdapter;
import app.listener.SwipeAdapterInterface;

import com.jalrolix.mocha.app.ApplicationController;

public abstract class AppBaseAdapter extends BaseAdapter implements SwipeAdapterInterface {
	protected Context context;
	protected LayoutInflater inflater;
	protected Resources resources;
	protected ApplicationController application;

	public AppBaseAdapter(Context context) {
		super();
		// Swipe helper bound to this adapter; the instance itself is not kept
		new SwipeAdapter(this);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
		// The application context must be an ApplicationController, or this cast throws
		// ClassCastException.
		application = (ApplicationController) context.getApplicationContext();
	}

	public void refresh() {
		super.notifyDataSetChanged();
	}
}
