/*
 * Dispatches named calls: entry points are registered under their names, and call looks a name up
 * and hands args to that entry point's own call.
 */
package messagepassing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RemoteServer {

    private Map register = new HashMap();

    protected boolean registerEntryPoint(EntryPoint ep) {
        // A duplicate name returns false and keeps the first registration.
        if (register.containsKey(ep.getName())) {
            return false;
        } else {
            register.put(ep.getName(), ep);
        }
        return true;
    }

    public Object call(String entryPoint, Serializable args)
        throws RemoteServerException {

        EntryPoint ep = (EntryPoint)register.get(entryPoint);

        if (ep == null) {
            throw new RemoteServerException();
        }
        return ep.call(args);
    }
}
