package messagepassing;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Monitor que implementa la sentencia 'select', que permite que un hilo decida 
 * con qu&eacute; canal o buz&oacute;n comunicarse de entre varias alternativas.
 * 
 * @see Selectable
 */
public class Selector {
    
    /**
     * Objeto Vector donde se contienen todos los objetos Alternative.
     */
    private Vector lista = new Vector();
  
    /**
     * N&uacute;mero de objetos seleccionables que tienen adquirido el selector.
     */
    private int nc=0;
    
    /**
     * Cerrojo del monitor.
     */
    private ReentrantLock mutex = new ReentrantLock();

    /**
     * Condici&oacute;n en la que se espera a que ning&uacute;n objeto
     * seleccionable tenga adquirido el selector.
     */
    private Condition selector = mutex.newCondition();
    
    /**
     * Condici&oacute;n en la que se espera mientras no hay ninguna alternativa lista.
     */
    private Condition noAlternative = mutex.newCondition();
    
    
    private boolean delay (Condition c) {
        return delay(c,0);
    }
            
    
    /**
     * ml is in milliseconds, and 0 means no limit. The result is false when the time runs out or
     * the thread is interrupted; select treats both as a timeout.
     */
    private boolean delay (Condition c, int ml){
        try {
            if (ml==0) {
                c.await();
                return true;
            } else {
                return c.await(ml,TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ex) {
            return false;
        }
    }
    
    
    private void resume (Condition c){
        c.signalAll();
    }
    
    
    private boolean empty (Condition c){
        return !mutex.hasWaiters(c);
    }

    /**
     * Clase que representa una alternativa del selector.
     */
    private class Alternative {
        /**
         * Objeto seleccionable asociado a la alternativa.
         */
        private Selectable selectable;
        /**
         * true si la alternativa es un env&iacute;o, false si es una recepci&oacute;n.
         */
        private boolean toSend;

        public Alternative (Selectable selectable, boolean toSend) {
            this.selectable = selectable;
            this.toSend = toSend;
        }

        public Selectable selectable() { return selectable;}
        
        public boolean testGuard() {
            return (selectable.testGuard());
        }
        
        public void reset() {
            selectable.reset();
        }

        public boolean isGuarded() {
            return selectable.isGuarded();
        }

        /**
         * An alternative is ready only if its object can perform the operation now and its guard
         * is true.
         */
        public boolean ready(){
            if (toSend)
                return (selectable.readyToSend() && selectable.testGuard());
            else
                return (selectable.readyToReceive() && selectable.testGuard());
        }
    }
    
    /**
     * Incluye un objeto como alternativa dentro del proceso de selecci&oacute;n.
     * @param s El objeto seleccionable.
     * @param sender 'true' si la alternativa es un env&iacute;o y 'false' si es
     * una recepci&oacute;n. Un env&iacute;o a un buz&oacute;n no puede ser una
     * alternativa.
     */
    public void addSelectable(Selectable s, boolean sender){
        // Sending to a mailbox never blocks, so it cannot be one of the choices.
        if (s instanceof MailBox && sender)
            throw new SelectorError("No se puede a\u00f1adir una alternativa basada " +
                "en una primitiva no bloqueate. Enviar a un buz\u00f3n es una operaci\u00f3n no bloqueante.");
        lista.addElement(new Alternative(s,sender));
        // Lets the object's send and receive acquire and wake this selector.
        s.setSelect(this);
    }
    
    private int testAndChoose(boolean pri) {
        // Results are 1-based positions in addSelectable order, and 0 means nothing is ready. j
        // runs from 1 and i counts the ready alternatives stored in posibles.
        int i=0,j=1,result;
        int[] posibles = new int[lista.size()];
        int guardasAbiertas=0, guardadas=0;
        Enumeration e = lista.elements();
        while (e.hasMoreElements()){
            Alternative a = (Alternative)e.nextElement();
            if (a.ready()){
                posibles[i]=j;
                i++;
            }
            if (a.isGuarded())
                guardadas++;
            if (a.testGuard())
                guardasAbiertas++;
            // Each guard is used for one selection only.
            a.reset();
            j++;
        }
        // This is an error only when every alternative had its guard set this round and all of
        // those guards are false.
        if (guardasAbiertas==0 && guardadas==lista.size())
            throw new SelectorError("Todas las alternativas tienen guardas y todas son falsas.");
        if (i>0) {
            int elegido=0;
            if (pri)
                // En modo 'pri' se elige la primera alternativa lista.
                elegido=0;
            else
                elegido=(int)(Math.random()*100)%i;
            Alternative a = (Alternative)lista.get(posibles[elegido]-1); 
            // Reservar el objeto elegido para el hilo que selecciona.
            a.selectable().setOwner(Thread.currentThread());
            result=posibles[elegido];
        } else
            result=0;
        return result;
    }
        

    public int selectOrBlock() {
        return selectOrBlock(false);
    }
    
  
    public int selectOrBlock(boolean pri) {
        return select(pri, true, 0);
    }

    public int selectNonBlocking() {
        return selectNonBlocking(false);
    }
    
    public int selectNonBlocking(boolean pri) {
        return select(pri, false, 0);
    }

    public int selectOrTimeout(int timeout) {
        return selectOrTimeout(false, timeout);
    }

    public int selectOrTimeout(boolean pri, int timeout) {
        return select(pri, true, timeout);
    }

    private int select (boolean pri, boolean blocking, int timeout) {
        mutex.lock();
        try {
            // Alternatives are not evaluated while a channel or mailbox is in the middle of an
            // update (nc > 0).
            while (nc > 0) {
                delay(selector);
            }
            int indiceSeleccionado = 0;
            boolean timeElapsed=false;
            // A non-blocking select tests once and returns 0 if nothing is ready. A blocking
            // select with a timeout returns 0 once the delay expires.
            while (indiceSeleccionado == 0 && !timeElapsed) {
                indiceSeleccionado = testAndChoose(pri);
                if (indiceSeleccionado != 0)
                    continue;
                if (!blocking) 
                    break;
                
                try {
                    // Esperar a que alguna alternativa este lista. Un tiempo de
                    // espera de '0' indica una espera sin limite de tiempo.
                    timeElapsed = !delay(noAlternative,timeout);
                } catch (Exception e) {
                }
            }
            return indiceSeleccionado;
        } finally {
            mutex.unlock();
        }
    }
    
    /**
     * L&oacute;gica que llevan a cabo los canales y los buzones cuando desean
     * despertar al selector. S&oacute;lo se despierta si ning&uacute;n objeto
     * seleccionable tiene adquirido el selector.
     */
    void awake() {
        mutex.lock();
        // A wake-up while objects still hold the selector is skipped. release wakes waiting
        // selects when nc returns to 0.
        if (nc==0)
            resume(noAlternative);
        mutex.unlock();
    }
    
    /**
     * Adquiere el selector: mientras est&eacute; adquirido el selector no
     * eval&uacute;a las alternativas.
     */
    void acquire () {
        mutex.lock();
        // nc counts holders, so several objects may hold the selector at the same time.
        nc++;
        mutex.unlock();
    }
    
    /**
     * Libera el selector. Cuando ya no queda ning&uacute;n objeto que lo tenga
     * adquirido se despierta a los hilos que esperan para seleccionar.
     */
    void release () {
        mutex.lock();
        nc--;
        if (nc==0)
            resume(selector);
        mutex.unlock();
    }
   
} // Selector
