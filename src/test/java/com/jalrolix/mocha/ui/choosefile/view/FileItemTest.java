/*
 * Checks under Robolectric that a file row's label colour follows its selectable state: a newly
 * built row shows the active colour, and turning selection off switches the same label to the
 * inactive colour.
 */
package com.jalrolix.mocha.ui.choosefile.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.lumitel.superapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileItemTest {

    @Test
    public void selectableRowIsLabelledActiveAndOtherRowsInactive() {
        Context context = RuntimeEnvironment.getApplication();
        // The app's cache directory serves as an existing File for the row, so the test needs no
        // files of its own.
        FileItem item = new FileItem(context, context.getCacheDir());
        TextView label = item.findViewById(R.id.textViewLabel);
        assertEquals(context.getColor(R.color.daidalos_active_file), label.getCurrentTextColor());

        item.setSelectable(false);
        assertEquals(context.getColor(R.color.daidalos_inactive_file), label.getCurrentTextColor());
    }
}
