/*
 * Shows a dialog anchored to the top of the screen with one of two instruction messages, chosen by
 * the style passed to the constructor. The OK button dismisses it.
 */
package com.mellerix.gainvolumebooster;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Instruction extends Dialog {
    private Context mContext;
    TextView rd_msg;
    TextView rd_msgs;
    private int mStyle;

    public Instruction(Context context, int style) {
        super(context);
        mContext = context;
        mStyle = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_instruction);
        Window window = getWindow();
        // With a transparent window background, only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Gravity TOP pins the dialog to the top of the screen instead of the default center.
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
        rd_msg = findViewById(R.id.rd_msg);
        rd_msgs = findViewById(R.id.rd_msgs);
        // Style 0 shows the volume booster message with the second text line visible. Any other
        // value shows the equalizer message and removes the second line from the layout.
        if (mStyle == 0) {
            rd_msg.setText(mContext.getString(R.string.dl_enable_volume_booster));
            rd_msgs.setVisibility(View.VISIBLE);
        }else {
            rd_msg.setText(mContext.getString(R.string.dl_enbale_equalizer));
            rd_msgs.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_dl_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
