/*
 * Shows a notice dialog whose message can be set after construction; the close icon and the
 * confirm button both just dismiss it. The layout is inflated in the constructor, so setMessage
 * works before show().
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;

public class BindAccountDialog extends Dialog implements View.OnClickListener
{

    private TextView messageView;

    public BindAccountDialog( Context context )
    {
        super( context , R.style.dialog_transparent );
        setContentView( R.layout.bind_account_dialog );
        messageView = findViewById( R.id.tv_message );
        findViewById( R.id.img_close ).setOnClickListener( this );
        findViewById( R.id.btn_confirm ).setOnClickListener( this );
    }

    /**
     * Converts the text to full-width characters before display, and does nothing if the layout
     * had no tv_message view.
     */
    public void setMessage(String message)
    {
        if ( messageView != null )
        {
            messageView.setText( CommonUtils.toFullWidth( message ) );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Width is three quarters of the screen width in pixels. For example, 1080 px gives 810,
        // and integer division drops any remainder.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
        getWindow().setAttributes( layoutParams);
        setCanceledOnTouchOutside( false );  
    }

    @Override
    public void onClick( View view )
    {
        switch ( view.getId() )
        {
            case R.id.img_close:
            case R.id.btn_confirm:
                dismiss();
                break;
        }
    }
}
