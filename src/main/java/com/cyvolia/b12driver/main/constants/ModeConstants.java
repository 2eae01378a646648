/*
 * Declares no members, so implementing or referencing it contributes nothing.
 */
package com.cyvolia.b12driver.main.constants;

public interface ModeConstants {
}
