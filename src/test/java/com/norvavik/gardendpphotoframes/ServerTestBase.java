package com.norvavik.gardendpphotoframes;

import org.junit.After;
import org.junit.Before;

import standin.BackendServer;

/** Runs each test with the server stand-in up where the app's setting points. */
public abstract class ServerTestBase {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
