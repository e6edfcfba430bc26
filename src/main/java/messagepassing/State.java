package messagepassing;

/**
 * Enumerado con posibles estados de un canal.
 */
enum State {READY,SENT,RECEIVED};
