package unnamed;

/** A list entry that has a row in the media store, which MediaStoreHelper.remove drops. */
public class MediaFileItem extends FileItem2 {
}
