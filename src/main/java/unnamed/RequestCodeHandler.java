package unnamed;

/**
 * A tracker that owns a request code: the subclass gives the code it uses and keeps the one it is
 * handed.
 */
public abstract class RequestCodeHandler {
    /**
     * Subclasses decide the code, and this class holds no state.
     */
    protected abstract int getRequestCode();

    protected abstract void setRequestCode(int localCode);
}
