package unnamed;

/** Posted on the app's event bus when the user closed the transfer home's guide. */
public final class GuideDismissEvent {
}
