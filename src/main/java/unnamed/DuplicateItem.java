package unnamed;

/** Files whose content another file found has too, every copy of each such group. */
public final class DuplicateItem extends AnalyseItem {
}
