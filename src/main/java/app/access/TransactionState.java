/*
 * Declares nested transactions with commit and reset, a byte state, and access to the key cache
 * and secure channel.
 */
package app.access;

public interface TransactionState {
   void beginTransaction();

   void commitTransaction();

   byte getTransactionDepth();

   void resetTransaction();

   KeyCache getKeyCache();

   SecureChannel getChannel();

   void setState(byte newState);

   byte getState();

   void flushChannel();
}
