/*
 * Single-method interface that supplies the Channel used as the current session.
 */
package app.access;

public interface SessionProvider {

    Channel getSession();
}
