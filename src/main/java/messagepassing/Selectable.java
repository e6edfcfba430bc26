package messagepassing;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Clase base de los objetos que pueden usarse como alternativa en un
 * {@link Selector}.
 * @see MailBox
 * @see Channel
 */
public abstract class Selectable {

    /**
     * Sobre que almacena el objeto que va a ser enviado.
     */
    protected class Envelope {
        Object o;
        
        public Envelope(Object o) {
            this.o=o;
        }
        
        public Object object() {
            return o;
        }
    }
    
    /**
     * El atributo 'select' contiene la referencia al selector en el caso de 
     * que el objeto este siendo utilizado dentro de un selector.
     */
    private Selector select=null;
    
    /**
     * Valor de la guarda. Este valor es comprobado por el selector a la hora
     * de seleccionar una alternativa: s&oacute;lo se eligen alternativas cuya
     * guarda vale true.
     */
    private volatile boolean guarda=true;

    /**
     * Hilo que ha seleccionado este objeto en el selector y que tiene
     * reservado su uso.
     */
    private Thread owner=null;

    /**
     * Indica si se ha asignado un valor a la guarda desde la &uacute;ltima
     * selecci&oacute;n.
     */
    private boolean guarded=false;

    synchronized void setSelect(Selector s) {
        select = s;
    }
    
    /**
     * El m&eacute;todo 'readyToSend' es llamado por el objeto selector cuando
     * tiene que decidir cu&aacute;l es la alternativa a seleccionar de entre las
     * posibles.
     * @return true si el objeto est&aacute; dispuesto para un env&iacute;o.
     */
    abstract boolean readyToSend ();
    
    /**
     * El m&eacute;todo 'readyToReceive' es llamado por el objeto selector cuando
     * tiene que decidir cu&aacute;l es la alternativa a seleccionar de entre las
     * posibles.
     * @return true si el objeto est&aacute; dispuesto para una recepci&oacute;n.
     */
    abstract boolean readyToReceive();
    
    protected void awakeSelector() {
        if (select!=null) {
            select.awake();
        }
    }
    
    /**
     * Asigna el valor de la guarda y la marca como establecida.
     *
     * @param g El valor booleano a grabar
     */
    public void setGuardValue(boolean g){
        // guarded marks that a guard was given for the next selection. The Selector clears it
        // after every evaluation, so guards must be set again before each select.
        guarda=g;
        guarded = true;
    }

    public boolean isGuarded() {
        return guarded;
    }

    public void reset() {
        guarded = false;
    }

    /**
     * reset clears only guarded, so guarda keeps its last value. A false guard stays false until
     * setGuardValue is called again.
     */
    boolean testGuard(){
        return guarda;
    }
    
    void setOwner (Thread owner) {
        this.owner=owner;
    }
    
    /**
     * Si el objeto est&aacute; asociado a un selector, lo adquiere y espera
     * a que ning&uacute;n otro hilo tenga reservado este objeto.
     */
    protected void acquireSelector () {
        // The selector is acquired before waiting on the owner, so no select can choose
        // alternatives meanwhile. The loop waits while another thread holds the reservation made
        // by a select.
        if (select != null) {
            select.acquire();
            while (owner != Thread.currentThread() && owner != null) {
                try {
                    synchronized (this) {
                        wait();
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(Selectable.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // The reservation ends once the reserved thread, or any thread when no owner is set,
            // performs its operation.
            setOwner(null);
        }
    }

    /**
     * Libera el selector adquirido con {@link #acquireSelector()}.
     */
    protected void releaseSelector () {
        if (select != null)
            select.release();
    }

}
