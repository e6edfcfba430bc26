/*
 * Checked exception that RemoteServer.call throws when no entry point is registered under the
 * requested name.
 */
package messagepassing;

public class RemoteServerException extends Exception {

    public RemoteServerException() {
        super();
    }
}
