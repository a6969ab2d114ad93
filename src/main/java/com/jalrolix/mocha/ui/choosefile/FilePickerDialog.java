package com.jalrolix.mocha.ui.choosefile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Dialog that browses the device storage: folders first, then files (only those whose name matches
 * the filter when it is on). Tapping a folder opens it, ".." goes up, tapping a file reports it.
 */
public class FilePickerDialog extends Dialog {

    private static final String PARENT = "..";

    private final TextView pathView;
    private final ArrayAdapter<String> adapter;
    private final File root = Environment.getExternalStorageDirectory();
    private File current = root;
    private Pattern filter;
    private boolean filterEnabled;
    private OnFilePickedListener listener;

    public FilePickerDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(activity);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        pathView.setPadding(pad, pad, pad, pad);
        content.addView(pathView);
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onItemClicked(adapter.getItem(position)));
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f)));
        setContentView(content);
    }

    public void setOnFilePickedListener(OnFilePickedListener listener) {
        this.listener = listener;
    }

    /** Regular expression the file names must match (case-insensitive), e.g. ".*pdf|.*txt". */
    public void setFileFilter(String regex) {
        filter = regex == null ? null : Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    @Override
    public void show() {
        load(current);
        super.show();
    }

    private void onItemClicked(String name) {
        if (PARENT.equals(name)) {
            File parent = current.getParentFile();
            if (parent != null) load(parent);
            return;
        }
        File file = new File(current, name.endsWith("/") ? name.substring(0, name.length() - 1) : name);
        if (file.isDirectory()) {
            load(file);
        } else if (listener != null) {
            listener.onFileSelected(this, file);
        }
    }

    private void load(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        ArrayList<String> dirs = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT)));
            for (File child : children) {
                if (child.isHidden()) continue;
                if (child.isDirectory()) {
                    dirs.add(child.getName() + "/");
                } else if (!filterEnabled || filter == null || filter.matcher(child.getName()).matches()) {
                    files.add(child.getName());
                }
            }
        }
        adapter.clear();
        if (!dir.equals(root) && dir.getParentFile() != null) adapter.add(PARENT);
        adapter.addAll(dirs);
        adapter.addAll(files);
        adapter.notifyDataSetChanged();
    }

    public interface OnFilePickedListener {
        void onFileSelected(Dialog dialog, File file);

        /** For pickers that let the user give the picked file a name. */
        void onFileSelectedWithName(Dialog dialog, File file, String filename);
    }
}
