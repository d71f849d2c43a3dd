/*
 * Lets the user choose a personal or company invoice and type a title, then hands both back to the
 * caller as the extras "invoiceType" ("1" personal, "2" company) and "invoiceTitle". onCreate
 * builds the views, then fills them from the same extras on the launching intent. The right bar
 * button checks the title and returns the choice. The cancel button returns empty strings for
 * both, and the left bar closes without setting a result.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;

/**
 * <功能详细描述>发票信息
 */
public class InvoiceInfoActivity extends BaseActivity {
    /**
     * Its checked state alone decides the type written on confirm: checked gives "1", unchecked
     * gives "2".
     */
    private RadioButton personalRadio;

    private RadioButton companyRadio;

    private EditText titleInput;

    public InvoiceInfoActivity() {
        // Reference to the hot-fix hook class
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invoice_info);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.invoice);
        setRightBar(0, R.string.confirm, true);

        personalRadio = (RadioButton)findViewById(R.id.rb_personal);
        companyRadio = (RadioButton)findViewById(R.id.rb_company);
        // Default choice; restoreFromIntent runs afterwards and may override it, so this line must
        // come before that call.
        personalRadio.setChecked(true);

        titleInput = (EditText)findViewById(R.id.edt_invoice_title);

        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Must run after the views are looked up, because it writes into them.
        restoreFromIntent();
    }

    private void restoreFromIntent()
    {
        String invoiceType = getIntent().getStringExtra("invoiceType");
        String title = getIntent().getStringExtra("invoiceTitle");
        if (!TextUtils.isEmpty(invoiceType))
        {
            // Any other non-empty value, such as "3", matches neither branch and leaves the
            // personal default in place.
            if (invoiceType.equals("1"))
            {
                personalRadio.setChecked(true);
                companyRadio.setChecked(false);
            }
            else if (invoiceType.equals("2"))
            {
                personalRadio.setChecked(false);
                companyRadio.setChecked(true);
            }
        }

        if (!TextUtils.isEmpty(title))
        {
            titleInput.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Cancel still reports RESULT_OK, with both extras empty, so the caller receives a
            // cleared invoice rather than no answer.
            case R.id.btn_cancel:
                Intent result = new Intent();
                result.putExtra("invoiceType", "");
                result.putExtra("invoiceTitle", "");
                setResult(RESULT_OK, result);
                finish();
                break;

            // Finishes without setResult, so the caller gets the platform default of
            // RESULT_CANCELED with no data.
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                if (checkTitleInput())
                {
                    result = new Intent();
                    // Only the personal button is tested; whenever it is unchecked the type is
                    // "2", whatever companyRadio shows.
                    if (personalRadio.isChecked())
                    {
                        result.putExtra("invoiceType", "1");
                    }
                    else
                    {
                        result.putExtra("invoiceType", "2");
                    }
                    result.putExtra("invoiceTitle", titleInput.getText().toString());
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
        }
    }

    /**
     * Returns true for any non-empty title; otherwise it shows a toast and returns false, so
     * onClick keeps the screen open. Whitespace such as "  " counts as non-empty and passes.
     */
    private boolean checkTitleInput()
    {
        boolean result = false;
        String invoiceTitle = titleInput.getText().toString();
        if (TextUtils.isEmpty(invoiceTitle))
        {
            Toast.makeText(this, R.string.ple_input_invoice_title, Toast.LENGTH_SHORT).show();
        }
        else
        {
            result = true;
        }

        return result;
    }

}
