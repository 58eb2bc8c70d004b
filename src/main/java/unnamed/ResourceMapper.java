/*
 * Turns numeric file-category codes and ApkItem.AppStatus values into resource ids for titles and
 * icons. The category mappings return fixed numeric ids, while the status mappings use R
 * constants. Every method is a plain lookup with no shared state.
 */
package unnamed;

public final class ResourceMapper
{
    // Maps a file category code (as ThumbnailLoader.typeOf gives) to its title string resource.
    public static int getTitleResource(final int fileType)
    {
        // The starting id survives only for codes 11 and 13, whose case just breaks. Codes 16 to
        // 18 and any unlisted code, such as 0 or 99, land in the default branch.
        int resource = 2131296586;

        switch(fileType)
        {
            case 11:
            case 13:
            {
                break;
            }
            case 12:
            {
                resource = 2131296698;
                break;
            }
            case 14:
            {
                resource = 2131296483;
                break;
            }
            case 15:
            {
                resource = 2131296264;
                break;
            }
            case 16:
            case 17:
            case 18:
            default:
            {
                resource = 2131296572;
                break;
            }
        }

        return resource;
    }

    // Maps a file category code (as ThumbnailLoader.typeOf gives) to its icon drawable resource.
    public static int getIconResource(final int fileType)
    {
        // With no default branch, this starting id is the result for code 12, code 16 and any
        // unlisted code.
        int resource = 2130837730;

        switch(fileType)
        {
            case 11:
            {
                resource = 2130837741;
                break;
            }
            case 13:
            {
                resource = 2130837732;
                break;
            }
            case 14:
            {
                resource = 2130837663;
                break;
            }
            case 15:
            {
                resource = 2130837728;
                break;
            }
            case 17:
            {
                resource = 2130837731;
                break;
            }
            case 18:
            {
                resource = 2130837729;
                break;
            }
        }

        return resource;
    }

    public static int getStatusTitleResource(final ApkItem.AppStatus status)
    {
        int result;

        // NEW and CURRENT share one title but get different icons below. A null status, like any
        // other unmatched value, falls through to the not-installed title.
        if ((status == ApkItem.AppStatus.NEW) || (status == ApkItem.AppStatus.CURRENT))
        {
            result = R.string.status_installed;
        }
        else if (status == ApkItem.AppStatus.OLD)
        {
            result = R.string.status_old;
        }
        else
        {
            result = R.string.status_not_installed;
        }

        return result;
    }

    public static int getStatusIconResource(final ApkItem.AppStatus status)
    {
        int result;

        if (status == ApkItem.AppStatus.NEW)
        {
            result = R.drawable.app_new;
        }
        else if (status == ApkItem.AppStatus.CURRENT)
        {
            result = R.drawable.app_selection_installed;
        }
        else if (status == ApkItem.AppStatus.OLD)
        {
            result = R.drawable.app_selection_old;
        }
        else
        {
            // Any status not matched above, null included, gets the download icon.
            result = R.drawable.app_selection_download;
        }

        return result;
    }
}
