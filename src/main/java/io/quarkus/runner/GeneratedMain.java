/*
 * Entry point that sets the JBoss log manager property, then runs a new ApplicationImpl with the
 * command-line arguments.
 */
package io.quarkus.runner;

public class GeneratedMain {

    public static void main(String[] args) {
        // Must be set before anything touches java.util.logging, or the log format and the lines
        // logged at shutdown are lost.
        System.setProperty("java.util.logging.manager", "org.jboss.logmanager.LogManager");
        new ApplicationImpl().run(args);
    }
}
