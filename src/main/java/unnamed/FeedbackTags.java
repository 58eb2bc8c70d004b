package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Preset tags of the feedback dialog; none are configured, so the dialog uses its built-in ones. */
public final class FeedbackTags {
    /**
     * One shared list: whatever is added shows for every user of PRESET_TAGS.
     */
    public static final List<String> PRESET_TAGS = new ArrayList<>();
}
