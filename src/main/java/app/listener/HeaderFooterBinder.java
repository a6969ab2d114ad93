/*
 * Binding callbacks for header, footer and empty rows, each with data and position.
 */
package app.listener;

public interface HeaderFooterBinder {
    void onBindHeader(Object data, int position);

    void onBindFooter(Object data, int position);

    void onBindEmpty(Object data, int position);
}
