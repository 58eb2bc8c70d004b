// Stand-in for the info-flow SDK's card (renamed into unnamed): its type, its place in the feed and
// its flags.
package unnamed;

public class FlowCard {
    public final int type;
    public int position;
    public int flags;

    public FlowCard(int type) {
        this.type = type;
    }
}
