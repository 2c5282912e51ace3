/*
 * Logs each session listener event through one class-wide logger. Frames are logged at info level
 * by their type's key. Commands, completion, status and session openings are logged at debug
 * level, so frames are the only events seen at info level.
 */
package app.access;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The session listener of the SDK: it logs what the sessions and the storage report.
 */
public class SessionLog implements SessionListener {
   public static final Logger LOG = LoggerFactory.getLogger(SessionLog.class);

   @Override
   public void onCommand(Command command) {
      LOG.debug("Command {}", command);
   }

   @Override
   public void onFrame(Event frame) {
      LOG.info("Event {}", frame.getType().getKey());
   }

   @Override
   public void onCompleted() {
      LOG.debug("Session completed");
   }

   @Override
   public void notifyStatus(String status) {
      LOG.debug("Status {}", status);
   }

   @Override
   public void openSession(String id, int code) {
      LOG.debug("Session {} opened with {}", id, code);
   }
}
