// Stand-in for a door reader on the network (a device): a TCP server on 127.0.0.1. To each phone
// that connects it sends the SELECT of the Seos application and waits for the answer.
package stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkReaderDevice {
    private final ServerSocket server;
    private final AtomicInteger connections = new AtomicInteger();
    private volatile byte[] lastAnswer;

    public NetworkReaderDevice() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "network-reader-device");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int connections() {
        return connections.get();
    }

    /** The last answer a phone gave, or null. */
    public byte[] lastAnswer() {
        return lastAnswer;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket phone = server.accept()) {
                connections.incrementAndGet();
                phone.setSoTimeout(2000);
                phone.getOutputStream().write(NfcReaderDevice.SELECT_SEOS);
                InputStream in = phone.getInputStream();
                byte[] buffer = new byte[256];
                int read = in.read(buffer);
                if (read > 0) {
                    lastAnswer = Arrays.copyOf(buffer, read);
                }
            } catch (IOException e) {
                // the phone went away or did not answer in time
            }
        }
    }
}
