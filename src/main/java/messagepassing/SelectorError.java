package messagepassing;

/**
 * Error que puede ser producido por un 'Selector'.
 */
public class SelectorError extends Error {
  
    /**
     * Raised when a send to a MailBox is added as an alternative, or when all alternatives have
     * guards and every guard is false.
     */
    public SelectorError(String msg) {
        super(msg);
    }
    
}
