/* Stand-in for the Facebook SDK's Graph user (a sign-in service, not rebuilt here). */
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();
}
