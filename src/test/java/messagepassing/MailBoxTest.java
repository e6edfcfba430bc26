/*
 * Checks that MailBox is a buffered queue. Sends don't wait for a receiver, and messages come out
 * in sending order. empty tells whether anything is queued, and a non-serializable message is
 * rejected with an Error. A bounded box holds its sender back while full.
 */
package messagepassing;

import static org.junit.Assert.*;

import org.junit.Test;

public class MailBoxTest {

    @Test(timeout = 5000)
    public void messagesArriveInOrderAndEmptyTells() throws Exception {
        final MailBox box = new MailBox();
        assertTrue(box.empty());
        Thread producer = new Thread(() -> {
            for (int i = 0; i < 3; i++)
                box.send(i);
        });
        producer.start();
        // Joining first proves all three sends finished with no receiver present.
        producer.join();
        assertFalse(box.empty());
        for (int i = 0; i < 3; i++)
            assertEquals(i, box.receive());
        assertTrue(box.empty());
        assertThrows(Error.class, () -> box.send(new Object()));
    }

    @Test(timeout = 5000)
    public void fullBoundedMailBoxHoldsItsSenderBack() throws Exception {
        final MailBox box = new MailBox(1);
        Thread producer = new Thread(() -> {
            box.send("uno");
            box.send("dos");
        });
        producer.start();
        Thread.sleep(200);
        // With capacity 1, "uno" fills the box, so the second send leaves the producer WAITING
        // until receive frees the slot.
        assertEquals(Thread.State.WAITING, producer.getState());
        assertEquals("uno", box.receive());
        producer.join();
        assertEquals("dos", box.receive());
    }
}
