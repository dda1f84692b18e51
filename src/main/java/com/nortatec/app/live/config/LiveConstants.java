/*
 * Names the preference file and the two float-window keys that LiveSettings reads and writes.
 */
package com.nortatec.app.live.config;

interface LiveConstants {
    String MODULE_NAME = "LiveModule";

    String FLOAT_WINDOW_KEY = "FLOAT_WINDOW";
    String FLOAT_WINDOW_PROMPTED_KEY = "FLOAT_WINDOW_PROMPTED";
}
