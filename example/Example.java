import messagepassing.Channel;
import messagepassing.EntryPoint;
import messagepassing.MailBox;
import messagepassing.RemoteServer;
import messagepassing.Selector;

/**
 * Ejemplo de uso de la biblioteca: un hilo productor env&iacute;a las palabras
 * de la l&iacute;nea de &oacute;rdenes por un canal y por un buz&oacute;n, el hilo
 * principal las recibe mediante un selector y despu&eacute;s las pasa a
 * may&uacute;sculas con una llamada remota a un servidor.
 */
public class Example {

    /**
     * Servidor con un &uacute;nico punto de entrada, "mayusculas".
     */
    static class Server extends RemoteServer {
        Server() {
            registerEntryPoint(new EntryPoint("mayusculas", args -> ((String) args).toUpperCase()));
        }
    }

    public static void main(String[] args) throws Exception {
        Channel channel = new Channel();
        // Capacity 2: the producer waits once two words are unread.
        MailBox mailBox = new MailBox(2);
        new Thread(() -> {
            for (String word : args) {
                channel.send(word);
                mailBox.send(word);
            }
        }).start();

        Selector selector = new Selector();
        selector.addSelectable(channel, false);
        selector.addSelectable(mailBox, false);
        // Each word arrives twice, once by the channel and once by the mailbox, so there are 2 *
        // args.length receives. selectOrBlock numbers alternatives from 1 in the order they were
        // added: 1 is the channel, 2 the mailbox.
        for (int i = 0; i < 2 * args.length; i++) {
            if (selector.selectOrBlock() == 1)
                System.out.println("Channel: " + channel.receive());
            else
                System.out.println("MailBox: " + mailBox.receive());
        }

        // The server is created only after every word has been received.
        Server server = new Server();
        for (String word : args)
            System.out.println("mayusculas(" + word + ") = " + server.call("mayusculas", word));
    }
}
