/*
 * Status-code lists used to classify session failures; Arrays.asList makes them fixed-size, so add
 * or remove throws.
 */
package com.cyvolia.b12driver.main.constants;

import java.util.Arrays;
import java.util.List;

public interface SessionConstants {

    List<Integer> GET_SESSION_ERROR_CODES = Arrays.asList(400);

    List<Integer> EXPIRED_SESSION_CODES = Arrays.asList(401);

}
