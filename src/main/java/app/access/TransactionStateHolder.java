/*
 * Tracks a one-level transaction depth, a state byte, and a lazily created KeyCache and
 * SecureChannel, all in static fields so every instance shares them.
 */
package app.access;

import javacard.framework.TransactionException;

public class TransactionStateHolder implements TransactionState {
   public static byte transactionDepth;
   public static byte state;
   public static KeyCache keyCache;
   public static SecureChannel channel;

   @Override
   public synchronized void beginTransaction() {
      // Nesting is refused: a second begin while depth is 1 throws TransactionException with
      // reason 1.
      if (transactionDepth != 0) {
         TransactionException.throwIt((short)1);
      }

      transactionDepth = (byte)1;
   }

   @Override
   public synchronized void commitTransaction() {
      // Commit with no open transaction throws reason 2; resetTransaction clears depth without
      // this check.
      if (transactionDepth == 0) {
         TransactionException.throwIt((short)2);
      }

      transactionDepth = 0;
   }

   @Override
   public synchronized byte getTransactionDepth() {
      return transactionDepth;
   }

   @Override
   public synchronized void resetTransaction() {
      transactionDepth = 0;
   }

   @Override
   public synchronized KeyCache getKeyCache() {
      if (keyCache == null) {
         keyCache = new KeyCache();
      }

      return keyCache;
   }

   @Override
   public synchronized SecureChannel getChannel() {
      if (channel == null) {
         channel = new SecureChannel();
      }

      return channel;
   }

   @Override
   public void setState(byte newState) {
      state = newState;
   }

   @Override
   public byte getState() {
      return state;
   }

   @Override
   public void flushChannel() {
      // channel starts null, so getChannel must run before this call.
      channel.flush();
   }
}
