/*
 * An unchecked exception that carries only a message.
 */
package unnamed;

final class ShellException extends RuntimeException {
    ShellException(String message) {
        super(message);
    }
}
