/*
 * Renders one section's rows inside a nested RecyclerView, picking the row layout from the section
 * type fixed at construction rather than from the items. getItemViewType maps the section type to
 * a view type, onCreateViewHolder maps that to a layout, and onBindViewHolder fetches the row's
 * object through getItem and fills the row only when the object has the class that view type
 * expects. Section 224 adds a header row ahead of its items, so getItem shifts positions by one
 * for it. Row taps and long presses go to the ItemClickListener and header and delete buttons go
 * to the PhoneNumberListener; either may be null and is then ignored.
 */
package com.jalrolix.mocha.module.security.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder2;
import com.jalrolix.mocha.module.security.api.VulnerabilityScanner;
import com.jalrolix.mocha.module.security.callback.PhoneNumberListener;
import com.jalrolix.mocha.module.security.model.LogModel;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.PhoneNumberModel;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;
import java.util.Date;

public class SecurityItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "b";
    private BaseSlidingFragmentActivity activity;
    /**
     * Held by reference from the constructor, not copied; may be null, which getItem and
     * getItemCount treat as empty.
     */
    private ArrayList<Object> content;
    private ItemClickListener itemListener;
    private PhoneNumberListener callback;
    /**
     * Fixed at construction; section types not handled in getItemViewType give view type 0 and the
     * empty layout.
     */
    private int sectionType;
    /**
     * When true, the delete buttons on the phone number rows are hidden.
     */
    private boolean isDelete;

    public SecurityItemAdapter(BaseSlidingFragmentActivity activity, int sectionType, ArrayList<Object> content) {
        this.activity = activity;
        this.sectionType = sectionType;
        this.content = content;
    }

    public Object getItem(int position) {
        // section 224 has a header row at position 0
        if (sectionType == 224)
            position--;
        // Out-of-range and negative positions return null instead of throwing. Example: section
        // 224 with two items maps position 0 to -1 and returns null for the header, and maps
        // position 2 to index 1.
        if (content != null && content.size() > position && position >= 0)
            return content.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (content != null)
            count = content.size();
        // The header is added only when there is content, so an empty 224 section shows no rows at
        // all. Example: three items give 4 rows.
        if (sectionType == 224 && count > 0)
            count += 1;
        // section 228 keeps one placeholder row when empty
        if (sectionType == 228 && count == 0)
            count += 1;

        // The 228 placeholder row gets null from getItem, so onBindViewHolder skips it and the
        // inflated layout shows as is.
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // maps the section type to the row layout
        switch (sectionType) {
            case 222:
                return 5;
            case 223:
                return 6;
            // Section 224 is the only section with two row types: the header at position 0 and
            // message rows after it.
            case 224:
                if (position == 0)
                    return 1;
                return 2;
            case 225:
                return 3;
            case 226:
                return 4;
            case 227:
                return 7;
            case 228:
                return 8;
            // Sections 233 and 234 share the message detail row.
            case 233:
            case 234:
                return 9;
            // Any other section gives 0, which onCreateViewHolder logs and renders with the empty
            // layout.
            default:
                return 0;
        }
    }

    @Override
    public @NonNull
    BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Several view types share a layout and differ only in binding: 2 and 6 use the SMS row,
        // and 3 to 5 the phone number row.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(activity).inflate(R.layout.holder_security_header_spam_sms, parent, false);
                break;
            case 2:
            case 6:
                v = LayoutInflater.from(activity).inflate(R.layout.holder_security_sms, parent, false);
                break;
            case 3:
            case 4:
            case 5:
                v = LayoutInflater.from(activity).inflate(R.layout.holder_security_phonenumber, parent, false);
                break;
            case 7:
                v = LayoutInflater.from(activity).inflate(R.layout.holder_security_news, parent, false);
                break;
            case 8:
                v = LayoutInflater.from(activity).inflate(R.layout.holder_security_vulnerability, parent, false);
                break;
            case 9:
                v = LayoutInflater.from(activity).inflate(R.layout.holder_security_sms_detail, parent, false);
                break;
            default:
                Logger.log(TAG, "unknown viewHolder");
                v = LayoutInflater.from(activity).inflate(R.layout.holder_empty, parent, false);
        }
        return new BaseViewHolder2(v);
    }

    public void setCallback(PhoneNumberListener callback) {
        this.callback = callback;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setDeleteEnabled(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Replaces whatever listeners a recycled view still carries. The captured position is the
     * adapter row, which in section 224 is one more than the content index, and the object is the
     * bound item. A long press returns true, consuming the event, only when a listener is set;
     * otherwise it returns false and the event is not consumed.
     */
    public void bindItemClicks(View v, final int position, final Object object) {
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(view, position, object);
                    }
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(view, position, object);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        Object object;
        // onCreateViewHolder always returns BaseViewHolder2, so this check only turns away any
        // other holder type.
        if (!(holder instanceof BaseViewHolder2)) return;
        // getItem returns null for the 224 header and the 228 placeholder, so each case below
        // checks the item's class before binding anything.
        object = getItem(position);
        BaseViewHolder2 viewHolder = (BaseViewHolder2) holder;
        switch (viewType) {
            case 1: {
                // The header binds no item; it only underlines the delete-all button through its
                // paint flags and wires it to the callback.
                TextView delete = viewHolder.getView(R.id.button_delete);
                if (delete != null) {
                    delete.setPaintFlags(delete.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null)
                                callback.onDeleteAllClicked();
                        }
                    });
                }
                break;
            }
            case 2: {
                if (object instanceof LogModel) {
                    final LogModel message = (LogModel) object;
                    // Selection drives both the row's selected state and its icon, so a selected
                    // row shows the selected icon instead of the spam icon.
                    viewHolder.convertView.setSelected(message.isSelected());
                    int res = message.isSelected() ? R.drawable.ic_security_selected : R.drawable.ic_security_sms_spam;
                    viewHolder.setImageRes(R.id.icon, res);
                    TextView title = viewHolder.getView(R.id.tv_title);
                    if (title != null) {
                        title.setText(VulnerabilityScanner.formatNumber(message.getSrc(), true));
                        // Unread messages get a bold title; both styles are set explicitly because
                        // a recycled holder keeps the last one applied.
                        int style = message.isReaded() ? Typeface.NORMAL : Typeface.BOLD;
                        title.setTypeface(null, style);
                    }
                    String content = message.getContent();
                    // Visibility is set in both branches so a recycled row does not keep the
                    // previous item's state.
                    if (TextUtils.isEmpty(content))
                        viewHolder.setVisible(R.id.tv_description, false);
                    else {
                        viewHolder.setVisible(R.id.tv_description, true);
                        viewHolder.setText(R.id.tv_description, content);
                    }
                    long receiveTime = message.getTimeInt();
                    // A time of zero or less hides the date; otherwise it is shown relative to the
                    // current clock time.
                    if (receiveTime > 0) {
                        long currentTime = new Date().getTime();
                        viewHolder.setVisible(R.id.tv_datetime, true);
                        viewHolder.setText(R.id.tv_datetime, TimeUtils.getRelativeTime(receiveTime,
                                currentTime, activity.getResources()));
                    } else {
                        viewHolder.setVisible(R.id.tv_datetime, false);
                    }
                    bindItemClicks(viewHolder.getConvertView(), position, message);
                }
                break;
            }
            case 3: {
                // Cases 3 to 5 bind the same phone number row and differ only in the unselected
                // icon and in which remove callback the delete button calls.
                if (object instanceof PhoneNumberModel) {
                    final PhoneNumberModel phoneNumber = (PhoneNumberModel) object;
                    viewHolder.convertView.setSelected(phoneNumber.isSelected());
                    int res = phoneNumber.isSelected() ? R.drawable.ic_security_selected : R.drawable.ic_security_sms_spam;
                    viewHolder.setImageRes(R.id.icon, res);
                    viewHolder.setText(R.id.tv_title, phoneNumber.getName());
                    viewHolder.setVisible(R.id.tv_description, false);
                    viewHolder.setVisible(R.id.tv_datetime, false);
                    bindItemClicks(viewHolder.getConvertView(), position, phoneNumber);
                    // The delete button's listener is replaced on each bind even while the button
                    // is hidden, so a tap always removes the number bound now rather than one from
                    // an earlier bind.
                    viewHolder.setVisible(R.id.button_delete, !isDelete);
                    viewHolder.setOnClickListener(R.id.button_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null)
                                callback.onRemoveSpamNumber(phoneNumber);
                        }
                    });
                }
                break;
            }
            case 4: {
                if (object instanceof PhoneNumberModel) {
                    final PhoneNumberModel phoneNumber = (PhoneNumberModel) object;
                    viewHolder.convertView.setSelected(phoneNumber.isSelected());
                    // Unselected blocked numbers use the same ignore icon as case 5.
                    int res = phoneNumber.isSelected() ? R.drawable.ic_security_selected : R.drawable.ic_security_number_ignore;
                    viewHolder.setImageRes(R.id.icon, res);
                    viewHolder.setText(R.id.tv_title, phoneNumber.getName());
                    viewHolder.setVisible(R.id.tv_description, false);
                    viewHolder.setVisible(R.id.tv_datetime, false);
                    bindItemClicks(viewHolder.getConvertView(), position, phoneNumber);
                    viewHolder.setVisible(R.id.button_delete, !isDelete);
                    viewHolder.setOnClickListener(R.id.button_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null)
                                callback.onRemoveBlockedNumber(phoneNumber);
                        }
                    });
                }
                break;
            }
            case 5: {
                if (object instanceof PhoneNumberModel) {
                    final PhoneNumberModel phoneNumber = (PhoneNumberModel) object;
                    viewHolder.convertView.setSelected(phoneNumber.isSelected());
                    int res = phoneNumber.isSelected() ? R.drawable.ic_security_selected : R.drawable.ic_security_number_ignore;
                    viewHolder.setImageRes(R.id.icon, res);
                    viewHolder.setText(R.id.tv_title, phoneNumber.getName());
                    viewHolder.setVisible(R.id.tv_description, false);
                    viewHolder.setVisible(R.id.tv_datetime, false);
                    bindItemClicks(viewHolder.getConvertView(), position, phoneNumber);
                    viewHolder.setVisible(R.id.button_delete, !isDelete);
                    viewHolder.setOnClickListener(R.id.button_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the callback differs from cases 3 and 4: ignored numbers are
                            // removed through onRemoveIgnoredNumber.
                            if (callback != null)
                                callback.onRemoveIgnoredNumber(phoneNumber);
                        }
                    });
                }
                break;
            }
            case 6: {
                // Same as case 2 except for the firewall icon and a title taken from getDest as
                // is, not from a formatted source number.
                if (object instanceof LogModel) {
                    final LogModel message = (LogModel) object;
                    viewHolder.convertView.setSelected(message.isSelected());
                    int res = message.isSelected() ? R.drawable.ic_security_selected : R.drawable.ic_security_sms_firewall;
                    viewHolder.setImageRes(R.id.icon, res);
                    TextView title = viewHolder.getView(R.id.tv_title);
                    if (title != null) {
                        title.setText(message.getDest());
                        int style = message.isReaded() ? Typeface.NORMAL : Typeface.BOLD;
                        title.setTypeface(null, style);
                    }
                    String content = message.getContent();
                    if (TextUtils.isEmpty(content))
                        viewHolder.setVisible(R.id.tv_description, false);
                    else {
                        viewHolder.setVisible(R.id.tv_description, true);
                        viewHolder.setText(R.id.tv_description, content);
                    }
                    long receiveTime = message.getTimeInt();
                    // As in case 2, a time of zero or less hides the date instead of showing a
                    // relative time.
                    if (receiveTime > 0) {
                        long currentTime = new Date().getTime();
                        viewHolder.setVisible(R.id.tv_datetime, true);
                        viewHolder.setText(R.id.tv_datetime, TimeUtils.getRelativeTime(receiveTime,
                                currentTime, activity.getResources()));
                    } else {
                        viewHolder.setVisible(R.id.tv_datetime, false);
                    }
                    bindItemClicks(viewHolder.getConvertView(), position, message);
                }
                break;
            }
            case 7: {
                if (object instanceof NewsModel) {
                    NewsModel news = (NewsModel) object;
                    viewHolder.setText(R.id.tv_title, news.getTitle());
                    String content = news.getShortContent();
                    // Null or empty short content hides the description, so the title alone fills
                    // the row.
                    if (TextUtils.isEmpty(content))
                        viewHolder.setVisible(R.id.tv_description, false);
                    else {
                        viewHolder.setVisible(R.id.tv_description, true);
                        viewHolder.setText(R.id.tv_description, content);
                    }
                    // News rows get click bindings before the cover image is loaded, so the
                    // listeners are in place even when decoding fails.
                    bindItemClicks(viewHolder.getConvertView(), position, news);

                    ImageView image = viewHolder.getView(R.id.iv_cover);
                    if (image != null) {
                        // The image arrives as a Base64 string and is decoded before Glide loads
                        // the bytes. Base64.decode throws IllegalArgumentException on bad input.
                        // That exception and an OutOfMemoryError, which is an Error rather than an
                        // Exception, are printed, and the view's image is cleared.
                        try {
                            Glide.with(activity)
                                    .load(Base64.decode(news.getImage(), Base64.DEFAULT)).into(image);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            Glide.with(activity).clear(image);
                            image.setImageDrawable(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Glide.with(activity).clear(image);
                            image.setImageDrawable(null);
                        }
                    }

                }
                break;
            }
            case 8: {
                if (object instanceof VulnerabilityModel) {
                    VulnerabilityModel vul = (VulnerabilityModel) object;
                    // Icon, title and hint all come from the model as resource ids, so this row
                    // does no text formatting.
                    viewHolder.setImageRes(R.id.icon, vul.getResIcon());
                    viewHolder.setTextRes(R.id.tv_title, vul.getResName());
                    viewHolder.setTextRes(R.id.tv_description, vul.getResHint());
                    bindItemClicks(viewHolder.getConvertView(), position, vul);
                }
                break;
            }
            case 9: { // message detail
                if (object instanceof LogModel) {
                    final LogModel message = (LogModel) object;
                    viewHolder.setText(R.id.tv_message_content, message.getContent());
                    // The received-info block is hidden on every detail row.
                    viewHolder.setVisible(R.id.layout_info_received, false);
                    long receiveTime = message.getTimeInt();
                    // A positive time shows the absolute time through formatTime; zero or less
                    // hides it.
                    if (receiveTime > 0) {
                        viewHolder.setVisible(R.id.tv_message_time, true);
                        viewHolder.setText(R.id.tv_message_time, TimeUtils.formatTime(receiveTime));
                    } else {
                        viewHolder.setVisible(R.id.tv_message_time, false);
                    }
                    // The date separator is shown unless the previous item is a message from the
                    // same day. Example: on the first row getItem(-1) returns null, so the
                    // separator shows; rows 3 and 4 from the same day hide it on row 4, and a new
                    // day shows it with that item's date.
                    Object before = getItem(position - 1);
                    if (before instanceof LogModel) {
                        if (TimeUtils.isSameDay(((LogModel) before).getTimeInt(), message.getTimeInt())) {
                            viewHolder.setVisible(R.id.tv_message_separator_date, false);
                        } else {
                            viewHolder.setVisible(R.id.tv_message_separator_date, true);
                            viewHolder.setText(R.id.tv_message_separator_date,
                                    TimeUtils.formatDate(activity.getResources(), message.getTimeInt()));
                        }
                    } else {
                        viewHolder.setVisible(R.id.tv_message_separator_date, true);
                        viewHolder.setText(R.id.tv_message_separator_date,
                                TimeUtils.formatDate(activity.getResources(), message.getTimeInt()));
                    }

                    // The detail row passes its own position and message to the item listener,
                    // like the other row types.
                    bindItemClicks(viewHolder.getConvertView(), position, message);
                }
            }
            break;
        }
    }
}
