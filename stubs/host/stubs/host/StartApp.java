// The start command's host: starts the stand-in servers, then runs the launcher activity under
// Robolectric (the app's host here) and prints what each screen it reaches shows.
package stubs.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class StartApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StandIns.startAll();
        Result result = JUnitCore.runClasses(StartRun.class);
        result.getFailures().forEach(f -> System.out.println("Start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
