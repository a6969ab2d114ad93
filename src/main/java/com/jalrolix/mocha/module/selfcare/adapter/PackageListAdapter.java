/*
 * Renders package offers or deeplinks into one shared row layout, choosing how to read each
 * element by the mode set with setMode. In modes 0 and 1 each element is an SCPackage whose
 * registered state decides whether the row shows a description and icon, how the name is formatted
 * and what the buy button says. In mode 2 each element is an SCDeeplink showing only a name. Every
 * tap goes to the PackageActionListener given at construction. The list and the mode are separate
 * fields, so they must agree: the cast in onBindViewHolder fails if elements are not of the type
 * the mode expects.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.event.PackageActionListener;
import com.jalrolix.mocha.module.selfcare.util.ImageLoaderUtils;
import com.jalrolix.mocha.module.selfcare.model.SCDeeplink;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

import java.util.ArrayList;

public class PackageListAdapter<T> extends KeengBaseAdapter<DetailViewHolder> {

    private ArrayList<T> items;

    private PackageActionListener listener;

    // 0 and 1: SCPackage items, 2: SCDeeplink items
    private int mode = 0;

    public PackageListAdapter(Context context, PackageActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_package, null);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // Modes 0 and 1 run the same steps and differ only in how the short description is
        // cleaned; any mode other than 0, 1 or 2 leaves the row unbound.
        if (mode == 0) {
            SCPackage item = (SCPackage) items.get(position);

            if (item != null) {
                // Unregistered packages show the offer with description, icon and amount-styled
                // name; registered ones show only the plain name.
                if (!item.isRegister()) {
                    holder.findView(R.id.tvDescription).setVisibility(View.VISIBLE);
                    holder.findView(R.id.imvImage).setVisibility(View.VISIBLE);

                    // The description is the text after the first "=", with "/" turned into " - ",
                    // e.g. "x=1GB/30d" becomes "1GB - 30d"; without "=" indexOf gives -1, so
                    // substring(0) keeps the whole text. getShortDes must not be null here.
                    holder.setText(R.id.tvDescription, item.getShortDes().substring(item.getShortDes()
                            .indexOf("=")+1).replace("/", " - "));
                    ImageLoaderUtils.loadImageDefault(context, (ImageView) holder.findView(R.id.imvImage), item.getIconUrl());
                    // The name is cut before its first "F" and given the " Fbu" suffix, e.g.
                    // "5000F" becomes "5000 Fbu". A name without an "F" is kept whole.
                    holder.setText(R.id.tvName, (!TextUtils.isEmpty(item.getName()) ? ((item.getName().indexOf("F") >= 0 ? item.getName().substring(0, item.getName().indexOf("F")) : item.getName()) + " Fbu") : ""));
                } else {
                    holder.findView(R.id.tvDescription).setVisibility(View.GONE);
                    holder.findView(R.id.imvImage).setVisibility(View.GONE);
                    holder.setText(R.id.tvName, (!TextUtils.isEmpty(item.getName()) ? item.getName() : ""));
                }

                // Packages that cannot be registered hide the button with INVISIBLE, which keeps
                // its space so the row layout does not shift.
                if (item.isRegisterable()) {
                    holder.findView(R.id.btnBuy).setVisibility(View.VISIBLE);
                    // The label tells the two actions apart: registered packages get the detail
                    // text, others the register text.
                    if (item.isRegister()) {
                        holder.setText(R.id.btnBuy, this.context.getString(R.string.detail));
                    } else {
                        holder.setText(R.id.btnBuy, this.context.getString(R.string.u_Register));
                    }
                } else {
                    holder.findView(R.id.btnBuy).setVisibility(View.INVISIBLE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPackageSelected(item);
                        }
                    }

                });

                // This check relies on the visibility set just above, so the buy button only gets
                // a handler when the package is registerable.
                if (holder.findView(R.id.btnBuy).getVisibility() == View.VISIBLE) {
                    holder.findView(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // A registered package triggers the same selection as a row tap;
                                // otherwise the listener also receives the buy button view.
                                if (item.isRegister()) {
                                    listener.onPackageSelected(item);
                                } else {
                                    listener.onPackageViewClick(item, holder.findView(R.id.btnBuy));
                                }
                            }
                        }
                    });
                }

            }
        } else if (mode == 1) {
            SCPackage item = (SCPackage) items.get(position);

            if (item != null) {
                if (!item.isRegister()) {
                    holder.findView(R.id.tvDescription).setVisibility(View.VISIBLE);
                    holder.findView(R.id.imvImage).setVisibility(View.VISIBLE);

                    // Mode 1 also turns "_" into " - " before the "/" replacement, e.g.
                    // "x=1GB_30d/7" becomes "1GB - 30d - 7".
                    holder.setText(R.id.tvDescription, item.getShortDes().substring(item.getShortDes().
                            indexOf("=")+1).replace("_", " - ").replace("/", " - "));
                    ImageLoaderUtils.loadImageDefault(context, (ImageView) holder.findView(R.id.imvImage), item.getIconUrl());
                    // Name formatting matches mode 0; a null or empty name gives an empty string
                    // rather than a bare " Fbu".
                    holder.setText(R.id.tvName, (!TextUtils.isEmpty(item.getName()) ? ((item.getName().indexOf("F") >= 0 ? item.getName().substring(0, item.getName().indexOf("F")) : item.getName()) + " Fbu") : ""));
                } else {
                    holder.findView(R.id.tvDescription).setVisibility(View.GONE);
                    holder.findView(R.id.imvImage).setVisibility(View.GONE);
                    holder.setText(R.id.tvName, (!TextUtils.isEmpty(item.getName()) ? item.getName() : ""));
                }

                if (item.isRegisterable()) {
                    holder.findView(R.id.btnBuy).setVisibility(View.VISIBLE);
                    if (item.isRegister()) {
                        holder.setText(R.id.btnBuy, this.context.getString(R.string.detail));
                    } else {
                        holder.setText(R.id.btnBuy, this.context.getString(R.string.u_Register));
                    }
                } else {
                    holder.findView(R.id.btnBuy).setVisibility(View.INVISIBLE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPackageSelected(item);
                        }
                    }
                });

                if (holder.findView(R.id.btnBuy).getVisibility() == View.VISIBLE) {
                   holder.findView(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                if (item.isRegister()) {
                                    listener.onPackageSelected(item);
                                } else {
                                    listener.onPackageViewClick(item, holder.findView(R.id.btnBuy));
                                }
                            }
                        }
                    });
                }
            }
        } else if (mode == 2) {
            // In this mode the list must hold SCDeeplink elements; a deeplink row has no buy
            // button, and GONE removes its space.
            SCDeeplink item = (SCDeeplink) items.get(position);

            if (item != null) {
                holder.setText(R.id.tvName, (!TextUtils.isEmpty(item.getName()) ? item.getName() : ""));
                holder.findView(R.id.btnBuy).setVisibility(View.GONE);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Deeplinks go to their own listener method rather than to
                            // onPackageSelected.
                            listener.onDeeplinkSelected(item);
                        }
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public void setMode(int mode) {
        // Only stores the mode; rows already bound keep their content until they are bound again.
        this.mode = mode;
    }
}
