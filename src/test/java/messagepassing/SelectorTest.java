/*
 * Checks Selector, which returns the 1-based position, in adding order, of a ready alternative. It
 * returns 0 when none is ready and it doesn't wait. The tests cover the non-blocking, timed and
 * blocking forms and priority choice. They also cover guards that exclude alternatives, a send
 * alternative on a Channel, and a consumer draining a bounded mailbox.
 */
package messagepassing;

import static org.junit.Assert.*;

import org.junit.Test;

public class SelectorTest {

    @Test(timeout = 5000)
    public void selectAnswersTheReadyAlternative() {
        Channel ch = new Channel();
        MailBox box = new MailBox();
        Selector sel = new Selector();
        sel.addSelectable(ch, false);
        sel.addSelectable(box, false);
        assertEquals(0, sel.selectNonBlocking());
        assertEquals(0, sel.selectOrTimeout(100));
        new Thread(() -> ch.send("canal")).start();
        // The channel becomes ready only once its sender is waiting. selectOrBlock waits for that
        // and returns 1, the channel's position.
        assertEquals(1, sel.selectOrBlock());
        assertEquals("canal", ch.receive());
        new Thread(() -> box.send("buzon")).start();
        assertEquals(2, sel.selectOrBlock());
        assertEquals("buzon", box.receive());
    }

    @Test(timeout = 5000)
    public void priPicksTheFirstReadyAndGuardsKeepAlternativesOut() {
        MailBox empty = new MailBox(), a = new MailBox(), b = new MailBox();
        a.send(1);
        b.send(2);
        Selector sel = new Selector();
        sel.addSelectable(empty, false);
        sel.addSelectable(a, false);
        sel.addSelectable(b, false);
        for (int i = 0; i < 20; i++)
            assertEquals(2, sel.selectNonBlocking(true));
        a.setGuardValue(false);
        // With a's guard false, b at position 3 is the only eligible ready alternative.
        assertEquals(3, sel.selectNonBlocking(true));
        empty.setGuardValue(false);
        a.setGuardValue(false);
        b.setGuardValue(false);
        // With every guard false, nothing can become ready, so select throws rather than returning
        // 0.
        assertThrows(SelectorError.class, sel::selectNonBlocking);
        // A MailBox cannot be added as a send alternative.
        assertThrows(SelectorError.class, () -> sel.addSelectable(new MailBox(), true));
    }

    @Test(timeout = 5000)
    public void channelSendAlternativeIsReadyWhenAReceiverWaits() throws Exception {
        Channel ch = new Channel();
        Selector sel = new Selector();
        // true makes ch a send alternative. It is ready only when a receiver waits, so before the
        // receiver starts the answer is 0.
        sel.addSelectable(ch, true);
        assertEquals(0, sel.selectNonBlocking());
        final Object[] got = new Object[1];
        Thread receiver = new Thread(() -> got[0] = ch.receive());
        receiver.start();
        assertEquals(1, sel.selectOrBlock());
        ch.send("hola");
        receiver.join();
        assertEquals("hola", got[0]);
    }

    @Test(timeout = 10000)
    public void consumerDrainsAFullBoundedMailBoxThroughTheSelector() {
        MailBox box = new MailBox(2);
        Selector sel = new Selector();
        sel.addSelectable(box, false);
        sel.addSelectable(new Channel(), false);
        new Thread(() -> {
            for (int i = 0; i < 6; i++)
                box.send(i);
        }).start();
        for (int i = 0; i < 6; i++) {
            // The producer blocks whenever the two-slot box is full. Each select must still see
            // the next message within the timeout, with values kept in order 0 to 5.
            assertEquals(1, sel.selectOrTimeout(2000));
            assertEquals(i, box.receive());
        }
    }
}
