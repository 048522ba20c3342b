/* Stand-in for the Facebook SDK's collection helper (a sign-in service, not rebuilt here). */
package app.keyboard;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class CollectionUtils {
    public static <T> Collection<T> toCollection(T[] items) {
        return Collections.unmodifiableCollection(Arrays.asList(items));
    }
}
