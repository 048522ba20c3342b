/*
 * Groups service-side and OAuth error identifiers into two fixed collections, so callers can test
 * an error by kind.
 */
package app.keyboard;

import java.util.Collection;

public final class AuthErrorCodes{  
	 public static final Collection<String> serviceErrors = CollectionUtils.toCollection(new String[]{"service_disabled","AndroidAuthKillSwitchException"});  
	 public static final Collection<String> oauthErrors = CollectionUtils.toCollection(new String[]{"access_denied","OAuthAccessDeniedException"});  
}
