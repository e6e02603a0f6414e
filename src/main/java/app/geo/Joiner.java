package app.geo;

import java.util.Iterator;

/**
 * Joins the string forms of an iterator's elements into a caller's buffer, putting the separator
 * between them and skipping null elements.
 */
public final class Joiner {
    private final String separator;

    public Joiner(String separator) {
        this.separator = separator;
    }

    /**
     * Appends to the given buffer and returns it; elements a, null, b with a comma separator
     * append a,b.
     */
    public final StringBuilder joinTo(StringBuilder buffer, Iterator<?> iterator) {
        if (iterator.hasNext()) {
            Object element = iterator.next();
            if (element != null) {
                buffer.append(element.toString());
            }
        }

        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element != null) {
                buffer.append(separator);
                buffer.append(element.toString());
            }
        }

        return buffer;
    }
}
