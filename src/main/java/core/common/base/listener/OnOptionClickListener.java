package core.common.base.listener;

/**
 * A choice in an options dialog (OptionDialogUtils): the item the dialog was opened for and the
 * action type of the chosen option.
 */
public interface OnOptionClickListener {
    void onOptionClick(Object entry, int actionType);
}
