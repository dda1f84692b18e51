package com.nortatec.app.commonapp.base;

import java.io.Serializable;

/**
 * Base of the app's beans, Serializable so they can travel in intents and bundles.
 */
public class BaseBean implements Serializable {
}
