package messagepassing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Clase para representar un buz&oacute;n compartido. La clase
 * MailBox extiende a la clase {@link Selectable}, lo que la capacita
 * para ser utilizada como alternativa dentro de un 'Selector'; para ello
 * implementa los m&eacute;todos abstractos {@link #readyToReceive()} y
 * {@link #readyToSend()}.
 * <p>
 * Los env&iacute;os s&oacute;lo se bloquean cuando el buz&oacute;n tiene
 * capacidad limitada y est&aacute; lleno; las recepciones se bloquean mientras
 * el buz&oacute;n est&aacute; vac&iacute;o.
 * </p>
 * @see CommunicationScheme
 * @see Selectable
 */ 
public class MailBox extends Selectable implements CommunicationScheme {

    
    /**
     * Donde se guardan los mensajes (dentro de un {@link Selectable.Envelope})
     * en el orden en que llegan. El primero en llegar es el primero en salir.
     */
    private List buffer=new ArrayList();
    
    /**
     * M&aacute;ximo n&uacute;mero de objetos que se pueden depositar en este buz&oacute;n.
     * Un valor menor o igual que cero indica capacidad ilimitada.
     */
    private int max;
    
    /**
     * Crea un buz&oacute;n con capacidad limitada.
     * @param numero El n&uacute;mero de objetos que puede albergar el buzon.
     */
    public MailBox(int numero) {
        // Any value less than or equal to zero, such as 0 or -1, makes the mailbox unbounded, and
        // then send never waits.
        max=numero;
    }
    
    /**
     * Unbounded mailbox.
     */
    public MailBox() {
        this(-1);
    }
    
    @Override
    public synchronized void send(Object o) {
        byte[] data=null;        
        try {
            data = Utils.serialize(o);
        } catch (IOException ex) {
            throw new Error ("MailBox.send(Object o) : S\u00f3lo se pueden enviar objetos "+ 
                    "cuyas clases implementen el interface Serializable.");
        }
        // Only a bounded mailbox waits for room. The loop re-checks after each wake-up because
        // notifyAll also wakes other senders.
        if (max>0)
            while (buffer.size() == max){
                try {
                    wait();
                } catch (Exception ex) {
                    Logger.getLogger(MailBox.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        // The message is added while the selector is acquired, so a select never evaluates the
        // buffer in the middle of the change.
        acquireSelector();
        buffer.add(new Envelope(data));
        releaseSelector();
        awakeSelector();
        notifyAll();
    }
  
    @Override
    public synchronized Object receive() {
        // Esperar a que el buzon no este vacio
        while (buffer.size()==0) {
            try {
                 wait();
            } catch (Exception ex) {
                Logger.getLogger(MailBox.class.getName()).log(Level.SEVERE, null, ex);
            } 
        }
        // Takes the oldest message: first in, first out.
        Envelope e = (Envelope)buffer.remove(0);
        // Liberar la reserva que el selector hizo sobre el buzon.
        setOwner(null);
        // Wakes senders blocked on a full buffer, and threads waiting in acquireSelector for the
        // reservation to be cleared.
        notifyAll();
        byte[] data=(byte[])e.object();        
        Object o=null;
        try {
            // If deserialization fails, the message is still consumed and null is returned.
            o=Utils.deserialize(data);
        } catch (IOException ex) {
            Logger.getLogger(MailBox.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MailBox.class.getName()).log(Level.SEVERE, null, ex);
        }
        return o;
    }
    
    public synchronized boolean empty() {
        return (buffer.size()==0);
    }
    
    /**
     * Un buz&oacute;n siempre se considera listo para enviar.
     * @return Siempre true.
     */
    boolean readyToSend() {
        // Selector.addSelectable rejects send alternatives on a MailBox, so a selector never asks
        // this.
        return true;
    }

    /**
     * Comprueba si el buz&oacute;n contiene elementos.
     * @return true si hay al menos un mensaje que recibir, false en caso contrario.
     */
    boolean readyToReceive() {
        return (buffer.size()>0);
    }   
    
}
