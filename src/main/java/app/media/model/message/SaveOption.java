/*
 * Two save choices, each carrying its display label in VALUE.
 */
package app.media.model.message;

public enum SaveOption {
  LATER("Later"), SAVED("Save");

  public String VALUE;

  SaveOption(String value) {
    this.VALUE = value;
  }
}
