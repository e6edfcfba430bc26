package messagepassing;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Clase para representar un canal para el paso de mensajes s&iacute;ncrono. La clase
 * Channel extiende a la clase Selectable, lo que permite incluir el canal
 * como alternativa dentro de un selector; para ello implementa los m&eacute;todos
 * abstractos heredados de Selectable.
 * <p>
 * El env&iacute;o no termina hasta que el receptor ha llamado a la operaci&oacute;n
 * de recepci&oacute;n y la recepci&oacute;n no termina hasta que el emisor ha
 * llamado a la operaci&oacute;n de env&iacute;o ("rendezvous"). &Uacute;nicamente
 * los hilos implicados en la comunicaci&oacute;n se sincronizan.
 * </p>
 * @see CommunicationScheme
 * @see Selectable
 */
public class Channel extends Selectable implements CommunicationScheme {

    /**
     * Contiene el numero de operaciones pendientes sobre el canal. Cada
     * env&iacute;o lo incrementa y cada recepci&oacute;n lo decrementa. Si es
     * positivo hay emisores esperando; si es negativo hay receptores esperando.
     */
    private int listos=0;
    
    /**
     * Sobre con el objeto (serializado) que el hilo emisor quiere enviar al
     * receptor. En el estado READY (ver {@link #state}) esta vacio; el receptor
     * lo retira y lo deja vacio de nuevo.
     */
    private Selectable.Envelope sobre = null;
    
    /**
     * Referencia al hilo que realiza el env&iacute;o.
     */
    private Thread sender=null;
    
    /**
     * Referencia al objeto Thread que lleva a cabo la recepci&oacute;n.
     */
    private Thread receiver=null;
                                        
    /**
     * Estado del canal.
     */
    private State state=State.READY;
    
    /** 
     * M&eacute;todo que permite el env&iacute;o de un mensaje por el canal. El hilo emisor
     * permanecer&aacute; a la espera de que un receptor retire el mensaje.
     * Si otro hilo distinto intenta enviar mientras el canal est&aacute; en uso
     * se lanza un Error.
     * @param o El objeto a enviar. La clase del objeto debe implementar el 
     * interface Serializable.
     */
    
    public synchronized void send(Object o) {
        // Esperar a que el canal este libre
        while ( state != State.READY ) {
            // The loop re-checks the state after every wake-up, because notifyAll wakes senders
            // and receivers alike. An interrupt is only logged, and the thread goes back to
            // waiting.
            try {
                 wait();
            } catch (InterruptedException ex) {
                Logger.getLogger(Channel.class.getName()).log(Level.SEVERE, null, ex);
            } 
        }
        // En este punto el hilo emisor esta en posesion del lock. Comprobar que
        // ningun otro hilo este usando el canal para enviar.
        if (sender==null)
            sender=Thread.currentThread();
        else
            if (sender != Thread.currentThread())
                throw new Error("Channel.send(Object o) : Un objeto de tipo Channel s"+
                "\u00f3lo puede ser por una pareja de hilos, uno para enviar y otro para "+
                "recibir.\nEste error se ha producido al intentar enviar simult"+
                "\u00e1neamente desde dos hilos distintos a trav\u00e9s del mismo objeto de tipo Channel.");
 
        // Serialization runs before listos, sobre or state change, so a non-serializable object
        // leaves those three untouched.
        byte[] data=null;        
        try {
            data = Utils.serialize(o);
        } catch (IOException ex) {
            throw new Error ("Channel.send(Object o) : S\u00f3lo se pueden enviar objetos "+ 
                    "cuyas clases implementen el interface Serializable.");
        }
        sobre=new Envelope(data);
        // listos changes only while the selector is acquired, so a selector never tests
        // readyToReceive during the update. awakeSelector then lets a blocked select test again.
        acquireSelector();
        listos++; // Una operacion de envio se pone en lista de espera.
        releaseSelector();
        awakeSelector();
        // The state moves from READY to SENT here. It returns to READY only after a receiver has
        // set RECEIVED.
        state=State.SENT;
        /* 
         * Despertar a los receptores en espera para que puedan retirar el
         * mensaje.
         */ 
        notifyAll();
        
        // The sender stays here until the receiver has taken the envelope. This wait is what makes
        // the send synchronous.
        while (state != State.RECEIVED) {
            try {
                wait();
            } catch (Exception ex) {
                Logger.getLogger(Channel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Reiniciar el canal para siguientes usos
        state=State.READY;
        // Clearing both threads lets a different sender and receiver use the channel for the next
        // exchange.
        sender=null;                          
        receiver=null;
        /*
         * Despertar a todos los hilos que esperan a que el canal quede libre.
         */
        notifyAll();
    }

    /**
     * M&eacute;todo que permite realizar una recepci&oacute;n a trav&eacute;s del
     * canal compartido. El receptor espera hasta que un emisor haya depositado
     * un mensaje; tras retirarlo, el canal pasa al estado RECEIVED para que el
     * emisor pueda terminar el env&iacute;o.
     * Si otro hilo distinto intenta recibir mientras el canal est&aacute; en uso
     * se lanza un Error.
     * @return El objeto pasado a trav&eacute;s del canal por el hilo emisor.
     */
    public synchronized Object receive() {
        // Esperar a que el canal este libre o haya un mensaje enviado
        while ( state != State.READY && state != State.SENT ) {
            // A receiver may enter in READY, before any send, or in SENT. It waits only while
            // RECEIVED shows that a previous exchange is still finishing.
            try {
                 wait();
            } catch (InterruptedException ex) {
                Logger.getLogger(Channel.class.getName()).log(Level.SEVERE, null, ex);
            } 
        }
        if (receiver==null)
            receiver=Thread.currentThread();
        else
            if (receiver != Thread.currentThread())
                throw new Error("Channel.receive(Object o) : Un objeto de tipo Channel "+
                "s\u00f3lo puede ser usado por una pareja de hilos, uno para enviar y otro " +
                "para recibir.\nEste error se ha producido al intentar recibir sim" +
                "ult\u00e1neamente desde dos hilos distintos a trav\u00e9s del mismo objeto de tipo Channel.");
                
        // listos drops before the receiver waits, so it is negative while a receiver has no
        // matching send. Example: 0 becomes -1, and readyToSend returns true. With one sender
        // already waiting, 1 becomes 0.
        acquireSelector();
        listos--; // Una operacion de recepcion se pone en lista de espera.
        releaseSelector();
        awakeSelector();
        
        // wait() releases the monitor, which lets the sender enter and deposit its envelope.
        while (state != State.SENT) {
            try {
                 wait();
            } catch (Exception ex) {
                Logger.getLogger(Channel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The envelope is taken and RECEIVED is set before deserializing, so the sender is
        // released even if deserialization fails. In that case null is returned.
        Envelope e=sobre;
        sobre=null;
        state=State.RECEIVED;
        notifyAll();
        byte[] data=(byte[])e.object();
        Object o=null;
        try {
            o=Utils.deserialize(data);
        } catch (IOException ex) {
                Logger.getLogger(Channel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
                Logger.getLogger(Channel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return o;
    }
   
    /**
     * M&eacute;todo que determina si un canal est&aacute; listo para realizar un 
     * env&iacute;o. Para que esto suceda debe existir un hilo receptor esperando.
     * @return Los valores posibles son true o false.
     */
    boolean readyToSend () {
        // A negative count means at least one receiver is waiting with no matching send.
        return (listos < 0);
    }

    /**
     * M&eacute;todo que determina si un canal est&aacute; listo para realizar una
     * recepci&oacute;n. Para que esto suceda debe existir un hilo emisor esperando.
     * @return Los valores que puede devolver son true o false.
     */
    boolean readyToReceive() {
        // A positive count means at least one sender is waiting with no matching receive.
        return (listos > 0);
    }
    
}
