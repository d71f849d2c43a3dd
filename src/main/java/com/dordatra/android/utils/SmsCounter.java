/*
 * Counts the messages in the SMS sent box and outbox through the content provider and posts their
 * sum to the handler given at construction. Both queries run on the calling thread.
 */
package com.dordatra.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class SmsCounter {
    public static final int SMS_BOX_SENT =0;
    public static final int SMS_BOX_OUTBOX =1;
    private Handler handler;
    private Context context;

    public SmsCounter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * The argument becomes message.what, so the receiving handler can tell the request apart.
     * Example: 5 sent plus 2 in the outbox posts arg1 = 7.
     */
    public void sendSmsCount(int sms_type_sent) {
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://sms/sent"), null, null, null, null);
        int sent = 0;
        // A null cursor counts as 0; each cursor is closed right after counting so the variable
        // can be reused for the outbox query.
        if (cursor != null) {
            sent = cursor.getCount();
            cursor.close();
        }
        Logger.verbose("已发送________________" + sent);
        cursor = context.getContentResolver().query(
                Uri.parse("content://sms/outbox"), null, null, null, null);
        int outbox = 0;
        if (cursor != null) {
            outbox = cursor.getCount();
            cursor.close();
        }
        Logger.verbose("发件箱________________" + outbox);
        Message message = new Message();
        message.what = sms_type_sent;
        message.arg1 = sent + outbox;
        // The message is delivered on the handler's own thread, not necessarily the caller's.
        handler.sendMessage(message);
    }
}
