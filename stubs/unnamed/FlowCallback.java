// Stand-in for the info-flow SDK's load callback (renamed into unnamed): onLoaded gets the FlowContext
// whose provider holds the loaded cards.
package unnamed;

public interface FlowCallback {
    void onLoaded(Object result);
}
