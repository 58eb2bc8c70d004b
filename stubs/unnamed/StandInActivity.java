// Base of the stand-ins for the outside SDKs' screens that the drawer opens (app lock, smart lock,
// notification box): a plain screen that says what it stands for, closed by its button.
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvoto.transfer.R;

public abstract class StandInActivity extends Activity implements View.OnClickListener {

    /** The string that says which SDK screen this stands for. */
    protected abstract int getDescription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_in);
        ((TextView) findViewById(R.id.message)).setText(getDescription());
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
