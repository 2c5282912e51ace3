// Starts every host stand-in on 127.0.0.1 and points the app's host settings at them.
package stubs.host;

public class StandIns {
    public static void startAll() throws Exception {
        StorePage.start();
        PortalServer.start();
        CredentialServer.start();
        DropboxServer.start();
        RoomController.start();
        ReservationServer.start();
    }
}
