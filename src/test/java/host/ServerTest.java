package host;

import org.junit.After;
import org.junit.Before;

import standin.GameServerStandIn;

/** A host test with the game server stand-in on a free port of this machine. */
public abstract class ServerTest extends HostTest {
    protected GameServerStandIn server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port.
        server = GameServerStandIn.start(0);
    }

    @After
    public void stopServer() {
        // The server is stopped after every test, so each test gets its own.
        server.stop();
    }
}
