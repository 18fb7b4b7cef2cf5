// Stand-in for JoinList of the maker's utility library ca.ralvivio.util1, which can't be had here.
package ca.ralvivio.util1;

import java.util.Arrays;
import java.util.List;

public class JoinList {
    private final String separator;
    private final List<?> items;

    public JoinList(String separator, Object[] items) {
        this(separator, Arrays.asList(items));
    }

    public JoinList(String separator, List<?> items) {
        this.separator = separator;
        this.items = items;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (Object item : items) {
            if (b.length() > 0) {
                b.append(separator);
            }
            b.append(item);
        }
        return b.toString();
    }
}
