/*
 * Builds the Authorization header value as the "Bearer" prefix, one space and the token, so "abc"
 * becomes "Bearer abc", and supplies the "password" grant type that ApiService.getToken sends.
 */
package com.cyvolia.b12driver.main.repository.api;

public class ApiHelper {

    private static final String BEARER = "Bearer";
    private static final String GRANT_TYPE = "password";

    public static String getAuthorizationHeader(String token) {
        return BEARER + " " + token;
    }

    public static String getTokenGrantType() {
        return GRANT_TYPE;
    }

}
