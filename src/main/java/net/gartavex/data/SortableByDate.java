package net.gartavex.data;

import java.util.Date;

/**
 * An item that lists sort by its date.
 */
public interface SortableByDate {
    Date getSortableDate();
}
