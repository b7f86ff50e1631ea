/*
 * A JUnit RunListener that starts StubServer once per run, from testRunStarted.
 */
package stubserver;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in server in the test JVM, outside Robolectric's sandbox, before the tests. */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start(System.getProperty("stub.addr", "127.0.0.1"), new File(System.getProperty("stub.data", "stubs/data")));
    }
}
