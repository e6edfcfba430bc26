package messagepassing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utilidades para copiar los mensajes mediante la serializaci&oacute;n de Java.
 * @see Channel
 * @see MailBox
 */
class Utils {

    /**
     * Serializa un objeto en un array de bytes.
     * @param o El objeto a serializar. Su clase debe implementar el interface
     * Serializable.
     * @return Los bytes del objeto serializado.
     * @throws IOException Si el objeto no se puede serializar (por ejemplo
     * NotSerializableException).
     */
    static byte[] serialize(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The constructor writes the stream header at once. deserialize expects that header at the
        // start of the data.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        // close flushes the object stream's buffer. Without it, toByteArray could return
        // incomplete data.
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Reconstruye un objeto a partir de los bytes obtenidos con
     * {@link #serialize(Object)}.
     * @param data Los bytes del objeto serializado.
     * @return Una copia del objeto serializado.
     * @throws IOException Si los bytes no se pueden leer.
     * @throws ClassNotFoundException Si no se encuentra la clase del objeto.
     */
    static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            // This builds a new object graph, so the receiver never shares objects with the
            // sender.
            return in.readObject();
        } finally {
            // The stream is closed even when readObject throws.
            in.close();
        }
    }
}
