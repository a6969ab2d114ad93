package api.callback;

import java.util.Locale;

/** The service a clicked banner belongs to, as the banner log names it (VALUE). */
public enum ServiceType {
    ;
    public final String VALUE = name().toLowerCase(Locale.US);
}
