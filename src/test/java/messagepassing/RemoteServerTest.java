/*
 * Checks that RemoteServer dispatches calls by entry point name. Several client threads call one
 * server at once, and each gets its own correct result. An unknown name raises
 * RemoteServerException. An exception thrown by an action reaches only the caller that made that
 * call, and the entry point keeps serving.
 */
package messagepassing;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class RemoteServerTest {

    static class Calculator extends RemoteServer {
        boolean again;

        Calculator() {
            registerEntryPoint(new EntryPoint("doble", args -> 2 * (Integer) args));
            registerEntryPoint(new EntryPoint("mayusculas", args -> ((String) args).toUpperCase()));
            // The duplicate "doble" returns false. Calls to "doble" still double, so the first
            // registration is the one kept.
            again = registerEntryPoint(new EntryPoint("doble", args -> 0));
            registerEntryPoint(new EntryPoint("objeto", args -> new Object()));
        }
    }

    @Test(timeout = 5000)
    public void clientsCallEntryPointsByName() throws Exception {
        final Calculator server = new Calculator();
        assertFalse(server.again);
        // Assertion failures inside client threads would not fail the test. They are collected
        // under a lock and checked after all joins.
        final List<Throwable> failures = new ArrayList<>();
        List<Thread> clients = new ArrayList<>();
        for (int c = 0; c < 4; c++) {
            final int n = c;
            Thread t = new Thread(() -> {
                try {
                    for (int i = 0; i < 20; i++) {
                        // Each client's arguments are distinct; client 2 at i=5 sends 205 and
                        // expects 410. A reply handed to the wrong caller would show up as a
                        // mismatch.
                        assertEquals(2 * (n * 100 + i), server.call("doble", n * 100 + i));
                        assertEquals("HOLA" + n, server.call("mayusculas", "hola" + n));
                    }
                } catch (Throwable e) {
                    synchronized (failures) {
                        failures.add(e);
                    }
                }
            });
            clients.add(t);
            t.start();
        }
        for (Thread t : clients)
            t.join();
        assertEquals(new ArrayList<Throwable>(), failures);
        assertThrows(RemoteServerException.class, () -> server.call("triple", 1));
    }

    @Test(timeout = 5000)
    public void aFailingCallReachesTheCallerAndTheEntryPointGoesOn() throws Exception {
        Calculator server = new Calculator();
        assertThrows(ClassCastException.class, () -> server.call("doble", "dos"));
        // The action's result is not serializable, so sending the reply fails. EntryPoint returns
        // that Error, and call rethrows it.
        assertThrows(Error.class, () -> server.call("objeto", 1));
        // This call succeeds after the failures, which shows the entry point's thread is still
        // serving.
        assertEquals(4, server.call("doble", 2));
        assertThrows(Error.class, () -> server.call("objeto", 1));
    }
}
