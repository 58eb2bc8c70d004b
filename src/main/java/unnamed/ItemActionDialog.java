/*
 * Offers two actions for one FileOperation. The play action is shown only for types 3 and 4 whose
 * path FileOpener supports, and the second action is always available. A tap closes the dialog
 * through DialogManager, passes the item to the ActionListener and records a stats event.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class ItemActionDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    FileOperation item;
    ActionListener listener;

    public ItemActionDialog(Context context, FileOperation item, ActionListener listener) {
        super(context);
        // Content is set in the constructor, so it is present when onCreate looks up the buttons.
        setContentView(R.layout.item_action_dialog);
        this.context = context;
        this.item = item;
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((4 == item.type || 3 == item.type) && FileOpener.isSupported(item.path)) {
            findViewById(R.id.play).setVisibility(View.VISIBLE);
            findViewById(R.id.play).setOnClickListener(this);
        } else {
            findViewById(R.id.play).setVisibility(View.GONE);
        }
        findViewById(2131625140).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Closed before the listener runs, so each action starts with the dialog already gone.
        DialogManager.dismiss(this);
        switch (v.getId()) {
            case R.id.play:
                listener.onPrimaryAction(item);
                StatsTracker.record(4357);
                break;
            case 2131625140:
                listener.onSecondaryAction(item);
                StatsTracker.record(4358);
                break;
            default:
                break;
        }
    }

    @Override
    protected final int getLayoutHeight() {
        // Asks for a height that wraps the content rather than a fixed size.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public interface ActionListener {
        void onPrimaryAction(FileOperation fileOperation);

        void onSecondaryAction(FileOperation fileOperation);
    }
}
