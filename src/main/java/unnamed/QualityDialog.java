/*
 * Lets the user pick one of four quality options from a radio group and reports the pick through
 * OnQualitySelectListener. onCreate pre-checks the radio that matches AppSettings.quality, and the
 * checked-change listener keeps selectedIndex in step with the group. Save or cancel passes a
 * value to the listener before the dialog closes, and onStop drops the listener and the group's
 * callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvoto.transfer.TheApplication;

public final class QualityDialog extends Dialog
        implements 
        View.OnClickListener {
    private RadioGroup radioGroup;
    public interface OnQualitySelectListener {
        void onSelected(int qualityIndex);
    }
    private OnQualitySelectListener listener;
    /**
     * 0–3, the position of the checked radio; stays 0 if no radio is ever checked.
     */
    private int selectedIndex;

    public QualityDialog(Context context, OnQualitySelectListener l) {
        super(context, R.style.Theme_Dialog_DimNoMin_Light_NoBg_Full);
        listener = l;
    }

    // 回调选中的quality
    // 关闭
    @Override
    public final void onClick(
            View v
    ) {
        switch (v.getId()) {
            case R.id.save:
                if (listener != null) {
                    // Save reports the index unchanged, 0–3.
                    listener.onSelected(selectedIndex);
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    // Cancel reports the same index shifted by 4, e.g. 6 when radio2 is checked;
                    // onCreate maps both 2 and 6 back to radio2.
                    listener.onSelected(selectedIndex + 4);
                }
                break;
            default:
        }

        // Every click reaching here closes the dialog; only save and cancel are wired to this
        // method.
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_quality);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // The checked-change listener is attached before the initial setChecked below, so checking
        // the saved radio also sets selectedIndex. In the reverse order it would stay 0.
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // 当选择radio
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                    int checkedId) {
                // 使用selectedIndex来存短暂存储当前选中的radiobutton
                if (checkedId == R.id.radio0) {
                    selectedIndex = 0;
                } else if (checkedId == R.id.radio1) {
                    selectedIndex = 1;
                } else if (checkedId == R.id.radio2) {
                    selectedIndex = 2;
                } else if (checkedId == R.id.radio3) {
                    selectedIndex = 3;
                }
            }
        });
        // 设置当前该选中哪个raduobutton
        switch (AppSettings.quality) {
            // Settings 0–3 and 4–7 check the same radio; any other value checks none.
            case 0:
            case 4:
                ((RadioButton) findViewById(R.id.radio0)).setChecked(true);
                break;
            case 1:
            case 5:
                ((RadioButton) findViewById(R.id.radio1)).setChecked(true);
                break;
            case 2:
            case 6:
                ((RadioButton) findViewById(R.id.radio2)).setChecked(true);
                break;
            case 3:
            case 7:
                ((RadioButton) findViewById(R.id.radio3)).setChecked(true);
                break;
            default:
        }
        // 大小
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width minus the dialog margin on both sides, e.g. 1080 − 2 × 48 =
        // 984 px.
        lp.width = TheApplication.screenWidth - 2
                * getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected final void onStop() {
        super.onStop();

        if (listener != null) {
            listener = null;
        }

        // radioGroup is assigned in onCreate, so this relies on onCreate having run before onStop.
        radioGroup.setOnCheckedChangeListener(null);
    }
}
