// Stand-in for the host's array sorter: sorts in place by name.
package hp.ov.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * In-place array sorting by name.
 */
public final class ArraySort {

    private ArraySort() {
    }

    /**
     * Sorts arr in place by name (a File's getName(), otherwise toString(); null elements count as
     * ""), ascending or descending. A null array is left alone. mode is not used.
     */
    public static void sort(Object[] arr, boolean ascending, int mode) {
        if (arr == null) {
            return;
        }
        Comparator<Object> byName = new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return name(a).compareTo(name(b));
            }
        };
        Arrays.sort(arr, ascending ? byName : byName.reversed());
    }

    private static String name(Object o) {
        if (o == null) {
            return "";
        }
        return (o instanceof File) ? ((File) o).getName() : o.toString();
    }
}
