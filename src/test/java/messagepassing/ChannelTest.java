/*
 * Checks that Channel is a synchronous link. A send stays blocked until a receiver takes the
 * message. Messages arrive in sending order as copies, not as the sent objects. Sending a
 * non-serializable message, or a second receive while one is already waiting, ends in an Error.
 */
package messagepassing;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class ChannelTest {

    @Test(timeout = 5000)
    public void sendWaitsForTheReceiverAndMessagesArriveInOrderAsCopies() throws Exception {
        final Channel ch = new Channel();
        final ArrayList<String> first = new ArrayList<>(Arrays.asList("uno"));
        final boolean[] firstSent = new boolean[1];
        Thread sender = new Thread(() -> {
            ch.send(first);
            firstSent[0] = true;
            ch.send("dos");
        });
        sender.start();
        // The pause gives the sender time to reach its first send. No receive has run yet, so the
        // flag must still be false.
        Thread.sleep(200);
        assertFalse(firstSent[0]);
        Object got = ch.receive();
        assertEquals(first, got);
        assertNotSame(first, got);
        assertEquals("dos", ch.receive());
        sender.join();
    }

    @Test(timeout = 5000)
    public void twoReceiversAtOnceAndNonSerializableMessagesAreErrors() throws Exception {
        final Channel ch = new Channel();
        assertThrows(Error.class, () -> ch.send(new Object()));
        // The receiver has no sender, so it waits forever. As a daemon it doesn't keep the JVM
        // alive.
        Thread receiver = new Thread(ch::receive);
        receiver.setDaemon(true);
        receiver.start();
        Thread.sleep(200);
        assertThrows(Error.class, ch::receive);
    }
}
