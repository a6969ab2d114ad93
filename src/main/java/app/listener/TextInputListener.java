/*
 * Checks input validity given a regex, and reports accepted or rejected input.
 */
package app.listener;

public interface TextInputListener {
    boolean isValidInput(String input, String regex);

    void onTextAccepted(String input);

    void onTextRejected(String input);
}
