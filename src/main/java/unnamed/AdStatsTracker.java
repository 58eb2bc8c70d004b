/*
 * Supplies the fixed request code 6101 to the handler base and stores codes through
 * RequestCodeStore with the application context.
 */
package unnamed;

import com.belvoto.transfer.TheApplication;

public class AdStatsTracker extends RequestCodeHandler {
    @Override
    protected final int getRequestCode() {
        return 6101;
    }

    @Override
    protected final void setRequestCode(int localCode) {
        RequestCodeStore.save(TheApplication.appContext, localCode);
    }
}
