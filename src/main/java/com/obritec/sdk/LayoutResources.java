/*
 * Exposes the two SDK dialog layout ids from R.layout under the SDK package.
 */
package com.obritec.sdk;

import com.lumitel.superapp.R;

public final class LayoutResources {
    public static final int bp_dialog_active = R.layout.bp_dialog_active;
    public static final int bp_dialog_gift = R.layout.bp_dialog_gift;
}
