/*
 * Server selector values that ApiModule compares with App.SERVER_ID: 1 is test, 2 is live.
 */
package com.cyvolia.b12driver.main.repository.api;

public interface ServerIds {
    final int PRODUCTION = 2;
    final int DEVTEST = 1;
}
