/*
 * Opens a TCP network reader against a local NetworkReaderDevice and checks that each attempt
 * reaches the reader, counted by its connections, before failing with NoSuchMethodException. The
 * second attempt adds a path to the address and still connects to the same port.
 */
package app.access;

import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.NetworkReaderDevice;

@RunWith(RobolectricTestRunner.class)
public class NetworkReaderTest {
    @Test
    public void thePhoneReachesTheReaderAndTheExchangeEndsAtTheHiddenSocketCalls() throws Exception {
        MobileKeysApi.getInstance().initialize(RuntimeEnvironment.getApplication());
        // The network controller is reached by casting the reader connection controller to
        // ConnectionController, which exposes getNetworkController.
        NetworkReaderController network = ((ConnectionController) MobileKeysApi.getInstance().getReaderConnectionController()).getNetworkController();
        NetworkReaderDevice reader = new NetworkReaderDevice();

        // SocketResource looks up the socket's stream methods by hidden names.
        assertThrows(NoSuchMethodException.class,
                () -> network.openNetworkReaderSynchronous(Uri.parse("tcp://127.0.0.1:" + reader.getPort())));
        // The reader counts accepted sockets on its own thread, so the count is awaited rather
        // than read at once.
        Await.until(() -> reader.connections() == 1);

        // A path in the reader's address is not part of the host to connect to.
        assertThrows(NoSuchMethodException.class,
                () -> network.openNetworkReaderSynchronous(Uri.parse("tcp://127.0.0.1:" + reader.getPort() + "/reader")));
        Await.until(() -> reader.connections() == 2);
    }
}
