package app.assets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Command prefixes and the processors that handle the commands a peer sends to this process.
 * TXZService's binder picks the processor with the longest prefix of the command.
 */
public final class CommandRegistry {

    public interface Processor {
        /**
         * @param appKey  package of the sender
         * @param command the command with the registered prefix removed
         * @param data    payload, may be null
         * @return the reply sent back to the sender, may be null
         */
        byte[] process(String appKey, String command, byte[] data);
    }

    /**
     * Read on binder threads while other threads register, hence concurrent.
     */
    public static final Map<String, Processor> processors = new ConcurrentHashMap<>();

    private CommandRegistry() {
    }

    /**
     * A processor registered again under the same prefix replaces the earlier one.
     */
    public static void register(String prefix, Processor processor) {
        processors.put(prefix, processor);
    }
}
