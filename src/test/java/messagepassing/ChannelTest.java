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
        Thread sender = new Thread(() -> {
            ch.send(first);
            ch.send("dos");
        });
        sender.start();
        Thread.sleep(200);
        assertEquals(Thread.State.WAITING, sender.getState());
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
        Thread receiver = new Thread(ch::receive);
        receiver.setDaemon(true);
        receiver.start();
        Thread.sleep(200);
        assertThrows(Error.class, ch::receive);
    }
}
