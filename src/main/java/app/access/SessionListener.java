/*
 * Callbacks for commands, frames, status text, completion and session opening.
 */
package app.access;

public interface SessionListener {
   void onCommand(Command command);

   void onFrame(Event frame);

   void onCompleted();

   void notifyStatus(String status);

   void openSession(String id, int code) throws IllegalAccessException, NoSuchMethodException;
}
