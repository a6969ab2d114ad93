/*
 * Re-exports view ids from the generated R class of com.lumitel.superapp as constants in the SDK
 * package. Each field simply equals the R.id value of the same name.
 */
package com.obritec.sdk;

import com.lumitel.superapp.R;

/**
 * View ids of the SDK layouts (bp_dialog_active, bp_dialog_gift).
 */
public final class IdResources {
    /**
     * Each value is read from R.id when this class is compiled. Every name used here must still
     * exist in R, or this class stops compiling.
     */
    public static final int btn_clear = R.id.btn_clear;
    public static final int btn_login = R.id.btn_login;
    public static final int btn_register = R.id.btn_register;
    public static final int cb_last_user = R.id.cb_last_user;
    public static final int edt_phone = R.id.edt_phone;
    public static final int layout_from = R.id.layout_from;
    public static final int layout_login = R.id.layout_login;
    public static final int layout_method = R.id.layout_method;
    public static final int layout_no_connection = R.id.layout_no_connection;
    public static final int loading = R.id.loading;
    public static final int retry = R.id.retry;
    public static final int rv_method = R.id.rv_method;
    public static final int rv_own_bank = R.id.rv_own_bank;
    public static final int toolbar = R.id.toolbar;
    public static final int tv_amount = R.id.tv_amount;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_from = R.id.tv_from;
    public static final int tv_not_supported = R.id.tv_not_supported;
}
