/*
 * Lets the user either bind a new phone number, verified by an SMS code, or confirm the phone
 * already on record, then posts that choice to the server. The caller must call setupViews before
 * setCurrentPhone or show, because setupViews inflates the layout and wires every listener.
 * Clicking either option row sets isNewAccountMode, which decides whether confirm calls
 * bindAccount or bindPhone. A successful code send starts a 60-second countdown on a Handler that
 * re-posts itself each second, and dismissing the dialog removes that pending task.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;

import org.xutils.x;

import java.util.TreeMap;

import skin.support.content.res.SkinCompatResources;

public class BindPhoneDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener
{

    /**
     * Kept for string lookups, toasts and preference access, including inside the network
     * callbacks.
     */
    private Context context;
    /**
     * Only set when setCurrentPhone gets a non-empty value; otherwise it stays null.
     */
    private String currentPhone;
    private MultiEditTextView phoneEdit;
    private MultiEditTextView codeEdit;
    private TextView sendCodeButton;
    private TextView confirmButton;
    private RelativeLayout newAccountLayout;
    private RelativeLayout currentAccountLayout;
    private LinearLayout groupLayout;
    private ImageView divider1;
    private ImageView divider2;
    private TextView newAccountText;
    private TextView currentAccountText;
    private ImageView newAccountSelected;
    private ImageView currentAccountSelected;
    /**
     * Created lazily by startCountdown on the looper of the thread that runs it, and shared with
     * onDismiss so the countdown can be cancelled.
     */
    private Handler handler;
    /**
     * Seconds left to display. countdownTask decrements it and startCountdown resets it to 60.
     */
    private int countdownSeconds = 60;
    /**
     * True selects the new-number path (bindAccount) and false the current-phone path (bindPhone).
     * The dialog starts in new-number mode.
     */
    private boolean isNewAccountMode = true;
    /**
     * Shared by both edit fields, so any edit in either one re-checks whether confirm may be
     * enabled.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged( CharSequence s , int start , int count , int after )
        {

        }

        @Override
        public void onTextChanged( CharSequence s , int start , int before , int count )
        {

        }

        @Override
        public void afterTextChanged( Editable s )
        {
            updateConfirmState();
        }
    };

    /**
     * Runs once per second while countdownSeconds is 0 or more, so a fresh 60 gives 61 ticks (60s
     * down to 0s). After that the button text changes back and the button is re-enabled.
     */
    Runnable countdownTask = new Runnable()
    {
        public void run()
        {
            if ( countdownSeconds >= 0)
            {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan( SkinCompatResources.getInstance().getColor(R.color.little_gray));
                SpannableString spannableString = new SpannableString( countdownSeconds + "s" + context.getString( R.string.seconds_send) );
                // The grey span starts after the digits and the 's'. For 60 the text is "60s" plus
                // the suffix, so the span begins at index 3 and only the suffix is grey.
                spannableString.setSpan( colorSpan , String.valueOf( countdownSeconds ).length() + 1 , spannableString.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                sendCodeButton.setText( spannableString);
                countdownSeconds--;
                // Re-posts itself. The chain stops only when the count drops below zero or when
                // onDismiss or startCountdown removes the task.
                handler.postDelayed( this, 1000);
            } else
            {
                sendCodeButton.setText( R.string.get_message_code_again );
                sendCodeButton.setEnabled( true);
            }
        }
    };

    public BindPhoneDialog( Context context )
    {
        super( context , R.style.dialog_transparent );
        this.context = context;
    }

    /**
     * Must run before setCurrentPhone and before the dialog is shown, because the view fields stay
     * null until here and onCreate does not set the content view.
     */
    public void setupViews()
    {
        setContentView( R.layout.dialog_bind_phone );
        newAccountLayout = ( RelativeLayout ) findViewById( R.id.bind_news );
        currentAccountLayout = ( RelativeLayout ) findViewById( R.id.bind_current );
        sendCodeButton = ( TextView ) findViewById( R.id.btn_send );
        confirmButton = ( TextView ) findViewById( R.id.btn_confirm );
        phoneEdit = ( MultiEditTextView ) findViewById( R.id.edit_phone );
        codeEdit = ( MultiEditTextView ) findViewById( R.id.edit_code );
        groupLayout = ( LinearLayout ) findViewById( R.id.layout_group );
        divider1 = ( ImageView ) findViewById( R.id.line1 );
        divider2 = ( ImageView ) findViewById( R.id.line2 );
        newAccountText = ( TextView ) findViewById( R.id.tv_news );
        currentAccountText = ( TextView ) findViewById( R.id.tv_current );
        newAccountSelected = ( ImageView ) findViewById( R.id.selected_news );
        currentAccountSelected = ( ImageView ) findViewById( R.id.selected_current );

        phoneEdit.addTextChangedListener( textWatcher );
        codeEdit.addTextChangedListener( textWatcher );

        newAccountLayout.setOnClickListener( this );
        currentAccountLayout.setOnClickListener( this );
        sendCodeButton.setOnClickListener( this );
        confirmButton.setOnClickListener( this );
        findViewById( R.id.img_close ).setOnClickListener( this );
        setOnDismissListener( this );
    }

    /**
     * With an empty or null phone, both option rows are hidden and currentPhone stays null,
     * leaving the dialog in new-number mode. Otherwise the current-phone row shows the prefixed
     * number.
     */
    public void setCurrentPhone( String phone )
    {
        if ( TextUtils.isEmpty( phone ) )
        {
            newAccountLayout.setVisibility( View.GONE );
            currentAccountLayout.setVisibility( View.GONE );
        } else
        {
            this.currentPhone = phone;
            currentAccountText.setText( context.getString( R.string.phone_current ) + currentPhone );
        }
    }

    /**
     * Confirm is enabled only when the phone text has at least 11 characters and the code at least
     * 4, for example 11 digits plus a 4-digit code. Shorter input disables it.
     */
    private void updateConfirmState()
    {
        if ( phoneEdit.getText().toString().length() > 10 && codeEdit.getText().toString().length() > 3 )
        {
            confirmButton.setEnabled( true);
        } else
        {
            confirmButton.setEnabled( false);
        }
    }

    @Override
    public void onClick( View view )
    {
        switch ( view.getId() )
        {
            // Current-phone mode hides the code input and dividers and enables confirm at once,
            // since bindPhone sends no code.
            case R.id.bind_current:
                groupLayout.setVisibility( View.GONE);
                codeEdit.setVisibility( View.GONE);
                divider1.setVisibility( View.GONE);
                divider2.setVisibility( View.GONE);
                CommonUtils.hideKeyboard( phoneEdit );
                newAccountLayout.setBackgroundResource( R.drawable.btn_bind_phone_gray );
                currentAccountLayout.setBackgroundResource( R.drawable.btn_bind_phone_yellow );
                newAccountText.setTextColor( SkinCompatResources.getInstance().getColor(R.color.little_gray));
                currentAccountText.setTextColor( SkinCompatResources.getInstance().getColor(R.color.black));
                isNewAccountMode = false ;
                confirmButton.setEnabled( true);
                newAccountSelected.setVisibility( View.INVISIBLE);
                currentAccountSelected.setVisibility( View.VISIBLE);
                break;
            case R.id.bind_news:
                groupLayout.setVisibility( View.VISIBLE);
                codeEdit.setVisibility( View.VISIBLE);
                divider1.setVisibility( View.VISIBLE);
                divider2.setVisibility( View.VISIBLE);
                newAccountLayout.setBackgroundResource( R.drawable.btn_bind_phone_yellow );
                currentAccountLayout.setBackgroundResource( R.drawable.btn_bind_phone_gray );
                newAccountText.setTextColor( SkinCompatResources.getInstance().getColor(R.color.black));
                currentAccountText.setTextColor( SkinCompatResources.getInstance().getColor(R.color.little_gray));
                isNewAccountMode = true;
                newAccountSelected.setVisibility( View.VISIBLE);
                currentAccountSelected.setVisibility( View.INVISIBLE);
                // Re-checks the inputs, because current-phone mode may have left confirm enabled.
                updateConfirmState();
                break;
            case R.id.btn_confirm:
                if ( isNewAccountMode )
                {
                    bindAccount();
                } else
                {
                    bindPhone( currentPhone );
                }
                break;
            case R.id.btn_send:
                sendCode();
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    /**
     * Posts the stored phone with the user id and login token. The dialog is dismissed as soon as
     * the callback arrives, even on failure or a null response. On success the phone is saved
     * under mobile_number.
     */
    private void bindPhone( final String phone )
    {
        TreeMap<String , String> treeMap = new TreeMap<String , String>();
        treeMap.put( "phone" , phone );
        treeMap.put( "userId" , SharedPrefs.getInstance().getUserId( context ) );
        treeMap.put( "loginToken" , SharedPrefs.getInstance().getLoginToken( context ) );

        new ApiClient( new ApiClient.ResultCallback() {
            @Override
            public void onResult( JsonResponse response )
            {
                dismiss();
                if ( response != null )
                {
                    if ( response.isSuccess() )
                    {
                        SharedPrefs.getInstance().putString( context , "mobile_number" , phone );
                    } else
                    {
                        Toast.makeText( context, response.getMsg() , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).postForm( treeMap , "userCenter/user/v4.0/bindAddressPhone" );
    }

    /**
     * Posts the typed number and code with the credentials. Unlike bindPhone, the dialog stays
     * open on failure so the user can retry, and a null response does nothing.
     */
    private void bindAccount()
    {
        TreeMap<String , String> treeMap = new TreeMap<String , String>();
        treeMap.put( "loginToken" , SharedPrefs.getInstance().getLoginToken( context ) );
        treeMap.put( "userId" , SharedPrefs.getInstance().getUserId( context ) );
        treeMap.put( "bindType" , "3" );
        treeMap.put( "bindAccount" , phoneEdit.getText().toString() );
        treeMap.put( "messageCode" , codeEdit.getText().toString() );
        new ApiClient( new ApiClient.ResultCallback() {
            @Override
            public void onResult( JsonResponse response )
            {
                if ( response != null )
                {
                    if ( response.isSuccess() )
                    {
                        dismiss();
                        // The phone is read from the field when the callback runs, so the saved
                        // value is whatever the field holds at that moment.
                        SharedPrefs.getInstance().putString( context , "mobile_number" , phoneEdit.getText().toString() );
                    } else
                    {
                        Toast.makeText( context, response.getMsg() , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).postForm( treeMap , "userCenter/user/v4.0/bindAccount" );
    }

    /**
     * Checks the number locally first. After the server confirms, the send button is disabled and
     * the countdown begins, so it cannot be pressed again until the countdown ends. An invalid
     * number only shows a toast through the application context.
     */
    private void sendCode()
    {
        final String phoneNumber = phoneEdit.getText().toString();
        if ( CommonUtils.isPhoneNumber( phoneNumber) )
        {
            TreeMap<String,String> params = new TreeMap<String, String>();
            params.put( "mobileNumber", phoneNumber);
            new ApiClient( new ApiClient.ResultCallback()
            {
                @Override
                public void onResult( JsonResponse response )
                {
                    if ( response != null )
                    {
                        if ( response.isSuccess() )
                        {
                            sendCodeButton.setEnabled( false);
                            startCountdown();
                            Toast.makeText( context, R.string.message_code_sent, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            Toast.makeText( context, response.getMsg() , Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }).postForm( params, "userCenter/v4.0/sendValiCode");
        } else
        {
            Toast.makeText( x.app() , R.string.ple_input_correct_phone_number , Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Stretches the dialog window to full width, with its height fitted to the content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT ;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes( layoutParams);
    }

    /**
     * Removing any pending task before posting keeps a single countdown chain running, even if a
     * second send succeeds mid-countdown.
     */
    private void startCountdown()
    {
        if ( handler == null )
        {
            handler = new Handler();
        }
        handler.removeCallbacks( countdownTask);
        countdownSeconds = 60;
        handler.post( countdownTask);
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
        // handler is null if no code was ever sent successfully, so this check lets a plain close
        // pass without a crash.
        if( handler != null )
        {
            handler.removeCallbacks( countdownTask);
        }
    }
}
