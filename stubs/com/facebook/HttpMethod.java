/* Stand-in for the Facebook SDK's request methods (a sign-in service, not rebuilt here). */
package com.facebook;

public enum HttpMethod {
    GET, POST
}
