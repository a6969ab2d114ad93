/*
 * Reports a pair of string values, or a separate boolean flag change.
 */
package app.listener;

public interface DualStringListener {
    public void onValuesChanged(String first, String second);

    public void onFlagChanged(boolean flag);
}
