package messagepassing;

/**
 * Punto de entrada de un {@link RemoteServer}. Cada punto de entrada tiene un
 * nombre y un hilo servidor propio que ejecuta la l&oacute;gica de su
 * {@link Action} cuando llega una llamada remota.
 * <p>
 * Los argumentos de la llamada y el resultado viajan como mensajes a
 * trav&eacute;s de canales ({@link Channel}), por lo que ambos se copian y sus
 * clases deben implementar el interface Serializable.
 * </p>
 * @see Action
 * @see RemoteServer
 */
public class EntryPoint {

    /**
     * Nombre con el que se registra el punto de entrada en el servidor.
     */
    private String name;

    /**
     * Canal por el que llegan los argumentos de las llamadas.
     */
    private Channel request = new Channel();

    /**
     * Canal por el que se devuelve el resultado de las llamadas.
     */
    private Channel reply = new Channel();

    /**
     * Crea el punto de entrada y arranca su hilo servidor, que atiende las
     * llamadas de una en una ejecutando el m&eacute;todo 'doWork' de la
     * acci&oacute;n. Si 'doWork' lanza una excepci&oacute;n no comprobada, o su
     * resultado no se puede enviar, el hilo devuelve el error al llamante y sigue
     * atendiendo llamadas.
     * @param name El nombre del punto de entrada.
     * @param action La l&oacute;gica a ejecutar en cada llamada remota.
     */
    public EntryPoint(String name, final Action action) {
        this.name = name;
        Thread server = new Thread(new Runnable() {
            public void run() {
                // The loop never ends. The daemon flag below keeps this thread from holding the
                // JVM open.
                while (true) {
                    Object args = request.receive();
                    try {
                        // If the result is not Serializable, reply.send throws an Error. It is
                        // caught below and sent as the reply, so the caller gets it and the loop
                        // goes on.
                        reply.send(action.doWork(args));
                    } catch (RuntimeException | Error ex) {
                        reply.send(ex);
                    }
                }
            }
        }, "EntryPoint " + name);
        server.setDaemon(true);
        server.start();
    }

    public String getName() {
        return name;
    }

    /**
     * Realiza una llamada remota: env&iacute;a los argumentos al hilo servidor
     * y espera a que devuelva el resultado.
     * @param args Los argumentos de la llamada.
     * @return El valor devuelto por el m&eacute;todo 'doWork' de la acci&oacute;n.
     * Si 'doWork' lanza una excepci&oacute;n no comprobada (o un Error, como el
     * de un resultado que no es Serializable), se relanza aqu&iacute;.
     */
    public synchronized Object call(Object args) {
        // Every caller shares one request and one reply channel. The method is synchronized so
        // that one caller's send/receive pair cannot interleave with another's, which would hand a
        // caller someone else's result.
        request.send(args);
        Object result = reply.receive();
        // A failure travels as an ordinary reply value and is thrown again in the caller's thread.
        if (result instanceof RuntimeException)
            throw (RuntimeException) result;
        if (result instanceof Error)
            throw (Error) result;
        return result;
    }
}
