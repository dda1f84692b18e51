package com.nortatec.app;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/**
 * Base of the app's tests: runs under Robolectric with the stand-in servers started (once per
 * process) and the app's hosts pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServers() {
        ApiServer.start();
    }
}
