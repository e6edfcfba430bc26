package messagepassing;

/**
 * Common contract of Channel and MailBox: send and receive of Serializable objects between
 * threads.
 */
public interface CommunicationScheme {
    
    /**
     * El m&eacute;todo 'send' permite enviar un mensaje a trav&eacute;s de una entidad de 
     * sincronizaci&oacute;n.
     * @param o El objeto java que el emisor quiere enviar. Su clase debe
     * implementar el interface Serializable.
     */
    public void send (Object o);
    
    /**
     * El m&eacute;todo 'receive' permite que un hilo de ejecuci&oacute;n lea un mensaje
     * enviado a trav&eacute;s de una entidad de sincronizaci&oacute;n.
     * @return El objeto que ha sido enviado por el hilo emisor a trav&eacute;s de
     * la entidad de sincronizaci&oacute;n.
     */
    public Object receive();
    
}
