/*
 * Filters the contact list by a typed query and shows the matches as two-line rows of name and
 * number. Every edit of the search box reruns search. search refills the shared results list that
 * the inline adapter reads from, then refreshes the whole list. Tapping a row passes its contact
 * to the host, but only when the host is a SearchSongActivity.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SearchSongActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds a user among the contacts by name or number; the picked one goes to the host's
 * onContactSelected.
 */
public class SearchUserFragment extends Fragment {
    /**
     * Backing list of the adapter. search clears and refills it in place, so the adapter always
     * reads the latest matches.
     */
    private final List<Contact> results = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user, container, false);
        EditText searchBox = view.findViewById(R.id.edit_search);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Uses the platform two-line row: text1 holds the name and text2 the number.
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Contact contact = results.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(contact.getName());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(contact.getPhoneNumber());
                // The host is checked at tap time. Under any other activity the tap does nothing.
                holder.itemView.setOnClickListener(v -> {
                    if (getActivity() instanceof SearchSongActivity) {
                        ((SearchSongActivity) getActivity()).onContactSelected(contact);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        };
        recyclerView.setAdapter(adapter);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke searches the full contact list again.
                search(s.toString());
            }
        });
        return view;
    }

    /**
     * Matching is a substring test. The query is trimmed and lower-cased with the root locale,
     * names are lower-cased the same way, and numbers are compared as stored. For example, " An "
     * becomes "an" and matches the name "Joanna", and "091" matches the number "0912345678". A
     * blank query or a null contact list leaves the results empty. A null name or number counts as
     * no text.
     */
    private void search(String key) {
        results.clear();
        String query = key.trim().toLowerCase(Locale.ROOT);
        if (!TextUtils.isEmpty(query)) {
            ArrayList<Contact> contacts = ApplicationController.getInstance().getContactBusiness().getListContacts();
            if (contacts != null) {
                for (Contact contact : contacts) {
                    String name = contact.getName() == null ? "" : contact.getName().toLowerCase(Locale.ROOT);
                    String number = contact.getPhoneNumber() == null ? "" : contact.getPhoneNumber();
                    if (name.contains(query) || number.contains(query)) results.add(contact);
                }
            }
        }
        // Notifies in every case, including an empty query, so clearing the box also clears the
        // list.
        adapter.notifyDataSetChanged();
    }
}
