// Stands in for the push SDK's message type: a message says which kind it is.
package unnamed;

public interface PushMessage {
    int getMessageType();
}
