/* Stand-in for the Facebook SDK's Graph object list (a sign-in service, not rebuilt here). */
package com.facebook.model;

import java.util.List;

public interface GraphObjectList<T> extends List<T> {
}
