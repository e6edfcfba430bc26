package messagepassing;

/**
 * Esta interfaz define el m&eacute;todo 'doWork' que deben implementar las
 * clases que quieran pasar al punto de entrada (clase EntryPoint) la l&oacute;gica
 * del m&eacute;todo a ejecutar mediante una llamada remota.
 * @see EntryPoint
*/
public interface Action {

    /**
     * M&eacute;todo que contiene el c&oacute;digo que debe ser ejecutado cuando un EntryPoint
     * es activado a trav&eacute;s de una llamada remota. Los argumentos del m&eacute;todo
     * ser&aacute;n pasados dentro del par&aacute;metro args.
     * @param args Los argumentos del m&eacute;todo.
     * @return El valor resultado de la invocaci&oacute;n al m&eacute;todo remoto.
     * @see EntryPoint
     */
    public Object doWork(Object args);
}
