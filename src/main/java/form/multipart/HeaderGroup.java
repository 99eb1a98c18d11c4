package form.multipart;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.mime.MinimalField;

/**
 * Headers are stored twice: in arrival order in headers, and grouped by lower-cased name in
 * headersByName. Both collections are public and mutable, so a header added directly to one of
 * them is missing from the other.
 */
public class HeaderGroup implements Iterable<MinimalField> {

    /** All headers, for fast access when adding */
    public final List<MinimalField> headers;
    /** All headers by lowercase name, for fast by-name access. */
    public final Map<String, List<MinimalField>> headersByName;

    /**
     * Constructor for HeaderGroup.
     */
    public HeaderGroup() {
        super();

        this.headers = new LinkedList<MinimalField>();
        this.headersByName = new HashMap<String, List<MinimalField>>();
    }


    /**
     * Adds the given header to the group.  The order in which this header was
     * added is preserved.
     *
     * @param header    the header to add.
     */
    public void addHeader(final MinimalField header) {
        if (header == null)
            return;

        // Locale.US keeps the key independent of the default locale, so "Content-Disposition" and
        // "CONTENT-DISPOSITION" always share one list.
        final String name = header.name.toLowerCase(Locale.US);

        List<MinimalField> valueList = this.headersByName.get(name);
        if (valueList == null) {
            valueList = new LinkedList<MinimalField>();
            this.headersByName.put(name, valueList);
        }
        // A repeated name is appended, never replaced, and getFirstHeader returns the earliest
        // one.
        valueList.add(header);
        this.headers.add(header);
    }

    /**
     * Returns the first header with a specified name.
     * If there is no matching header in the group, <code>null</code> is returned.
     *
     * @param name      the name of the header to return.
     *
     * @return  the first header whose name property equals the argument name
     *          or <code>null</code> if no such header could be found.
     */
    public MinimalField getFirstHeader(final String name) {
        if (name == null)
            return null;

        final String query = name.toLowerCase(Locale.US);
        final List<MinimalField> valueList = this.headersByName.get(query);
        if (valueList == null || valueList.isEmpty())
            return null;
        else
            return valueList.get(0);
    }


    /**
     * Returns an iterator over this group of headers.
     *
     * @return  iterator over this group of headers
     */
    @Override
    public Iterator<MinimalField> iterator() {
        // This is a read-only view, so remove() on the iterator throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(this.headers).iterator();
    }

    @Override
    public String toString() {
        return headers.toString();
    }

}
