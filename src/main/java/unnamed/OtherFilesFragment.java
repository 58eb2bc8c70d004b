package unnamed;

/**
 * The list page of files outside the other categories. The explorer tells it apart from the other
 * list pages (its copy bar and page stats); nothing in the app opens it.
 */
public final class OtherFilesFragment extends SelectableListFragment {
}
