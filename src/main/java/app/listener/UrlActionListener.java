/*
 * A URL opened or copied, and an attachment added with path, label and type.
 */
package app.listener;

public interface UrlActionListener {
    void onUrlOpened(String url);

    void onUrlCopied(String url);

    void onAttachmentAdded(String path, String label, int type);
}
