package unnamed;

/** The large files a disk analysis found: files of ScanTask.LARGE_FILE_SIZE or more. */
public final class LargeFileItem extends AnalyseItem {
}
