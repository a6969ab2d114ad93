package app.core.base.model;

/**
 * Divider row between the sections of a mixed list; the adapter gives it its own view type.
 */
public class DividerItem {
}
