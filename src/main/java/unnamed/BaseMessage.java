package unnamed;

/**
 * Base of the transfer protocol's messages. A message goes over the connection as one frame: its
 * type, the length of its JSON body and the body itself (MessageSender writes and reads them).
 */
public abstract class BaseMessage implements Message2 {

    /**
     * For messages built on this side; the byte argument only gives the parsing constructor a
     * separate signature.
     */
    protected BaseMessage() {
    }

    /** The constructor of the messages that are parsed from a peer's JSON. */
    protected BaseMessage(byte parsed) {
    }
}
