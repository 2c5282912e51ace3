// Stand-in for the Appsee session-recording SDK (not served): plain, records nothing.
package com.appsee;

public class Appsee {
    public static void start() {
    }
}
