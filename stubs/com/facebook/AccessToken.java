/*
 * Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt here): a local
 * token string and the permissions granted with it.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class AccessToken {
    final String token;
    final List<String> permissions;

    AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = new ArrayList<String>(permissions);
    }

    public static AccessToken createFromTokenWithRefreshedPermissions(AccessToken current, ArrayList permissions) {
        return new AccessToken(current.token, permissions);
    }
}
