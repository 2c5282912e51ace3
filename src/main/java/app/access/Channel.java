package app.access;

import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * A channel to a card: it takes command APDUs and gives the card's answers.
 */
public interface Channel {
   Response transmit(byte[] command);

   boolean isOpen();

   void close();

   interface Response {
      StatusWord statusWord();

      /** The whole response APDU, status word included. */
      byte[] data();
   }
}
