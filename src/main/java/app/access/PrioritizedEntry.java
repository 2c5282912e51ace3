package app.access;

/**
 * An entry ordered by its descriptor's priority.
 */
public interface PrioritizedEntry {
   Descriptor getDescriptor();

   interface Descriptor {
      Integer getPriority();
   }
}
