/*
 * Holds the country-code prefix string that phone number validation is named after.
 */
package com.cyvolia.b12driver.main.constants;

public interface PhoneNumberConstants {

    String NUMBER_VALIDATION_COUNTRY_CODE = "00962";

}
