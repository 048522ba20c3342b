/* Stand-in for the Facebook SDK's Graph list answer (a sign-in service, not rebuilt here). */
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {
    GraphObjectList<GraphObject> getData();
}
