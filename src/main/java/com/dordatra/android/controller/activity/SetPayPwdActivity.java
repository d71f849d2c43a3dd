/*
 * Lets the user choose three security questions, answer them, and set a payment password. Tapping
 * a question row opens a bottom picker. The first tap fetches the question list from the server
 * and reopens the picker once it arrives; later taps reuse that list. Save checks that three
 * questions are chosen and answered, copies each answer onto the entity shown in its row, then
 * asks for the password in a PayPwdDialog and posts questions, answers and password together. Back
 * and the left bar both show a notice whose later option closes the screen.
 */
package com.dordatra.android.controller.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.controller.custom.ScrollerNumberPicker;
import com.dordatra.android.model.entity.UserSecretQuestionEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.ApiResponseListener;
import com.dordatra.android.model.network.Response;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPwdActivity extends BaseActivity {

    private UserSecretQuestionEntity firstQuestion;
    private UserSecretQuestionEntity secondQuestion;
    private UserSecretQuestionEntity thirdQuestion;

    /**
     * Picked questions in the order they were picked. Each question text appears at most once: the
     * picker ignores a question another slot holds, else swaps the slot's old question for the new
     * one. checkInputs requires three entries.
     */
    List<UserSecretQuestionEntity> selectedQuestions = new ArrayList<>();

    private TextView text_question_1;
    private TextView text_question_2;
    private TextView text_question_3;
    private EditText edt_answer_1;
    private EditText edt_answer_2;
    private EditText edt_answer_3;


    /**
     * Questions fetched from the server; null or empty until the first successful load. Picker
     * confirmations take entities from this list, so selectedQuestions holds the same objects.
     */
    List<UserSecretQuestionEntity> securityQuestions;
    /**
     * Text of the picker item currently under the wheel. It is reset to the first question each
     * time the picker opens and updated by onItemSelected.
     */
    String selectedQuestionText;
    /**
     * Password from the confirm dialog, stored just before submitSecretQuestions reads it.
     */
    String payPassword;

    /**
     * Most recently built picker. Each open replaces it, and its buttons dismiss whichever one is
     * current.
     */
    Dialog pickDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);

        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.pay_pwd_setting);
        setRightBar(0, R.string.save, true);

        initViews();
    }

    /**
     * 绑定View
     */
    private void initViews() {
        text_question_1 = (TextView) findViewById(R.id.text_question_1);
        text_question_2 = (TextView) findViewById(R.id.text_question_2);
        text_question_3 = (TextView) findViewById(R.id.text_question_3);

        edt_answer_1 = (EditText) findViewById(R.id.edt_answer_1);
        edt_answer_2 = (EditText) findViewById(R.id.edt_answer_2);
        edt_answer_3 = (EditText) findViewById(R.id.edt_answer_3);

        // Each row passes itself to the picker, which is why onClick casts the clicked view to
        // LinearLayout.
        findViewById(R.id.layout_question_1).setOnClickListener(this);
        findViewById(R.id.layout_question_2).setOnClickListener(this);
        findViewById(R.id.layout_question_3).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_question_1:
                showQuestionPicker(text_question_1, (LinearLayout) v, edt_answer_1);
                break;
            case R.id.layout_question_2:
                showQuestionPicker(text_question_2, (LinearLayout) v, edt_answer_2);
                break;
            case R.id.layout_question_3:
                showQuestionPicker(text_question_3, (LinearLayout) v, edt_answer_3);
                break;
            case R.id.layout_bar_right:

                if (checkInputs()) {
                    String firstAnswer = edt_answer_1.getText().toString();
                    String secondAnswer = edt_answer_2.getText().toString();
                    String thirdAnswer = edt_answer_3.getText().toString();
                    // attach each answer to the question shown beside it
                    for (int i = 0; i < selectedQuestions.size(); i++) {
                        // Matching is by displayed text, so a row still showing its initial text
                        // matches nothing. For example, if row 2 shows question B, the second
                        // answer is written onto B wherever B sits in the list.
                        if (text_question_1.getText().toString().equals(selectedQuestions.get(i).getQuestionContent())) {
                            selectedQuestions.get(i).setUserAnswer(firstAnswer);
                        }
                        if (text_question_2.getText().toString().equals(selectedQuestions.get(i).getQuestionContent())) {
                            selectedQuestions.get(i).setUserAnswer(secondAnswer);
                        }
                        if (text_question_3.getText().toString().equals(selectedQuestions.get(i).getQuestionContent())) {
                            selectedQuestions.get(i).setUserAnswer(thirdAnswer);
                        }
                    }
                    // The password is asked for only after answers are attached, because
                    // submitSecretQuestions serialises selectedQuestions together with their
                    // answers.
                    showSaveConfirm();

                }
                break;
            case R.id.layout_bar_left:
                showSetupNotice();
                break;
        }
    }


    /**
     * Nothing is submitted until the dialog calls done with a password; that callback both stores
     * the password and starts the request.
     */
    private void showSaveConfirm() {
        PayPwdDialog confirmDialog = new PayPwdDialog(this, new PayPwdDialog.OnPayPwdChangedListener() {

            @Override
            public void done(String password) {
                payPassword = password;

                submitSecretQuestions();
            }
        });

        confirmDialog.show();
    }

    /**
     * Offers to set up now or later. The later button finishes the activity, while the now
     * button's handler takes no action of its own, so the user stays on this screen.
     */
    private void showSetupNotice() {
        ActionDialog setupDialog = new ActionDialog(this);
        setupDialog.setMessage(R.string.set_pay_pwd_nitoce);
        setupDialog.setPositiveButton(R.string.setting_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setupDialog.setNegativeButton(R.string.setting_after, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupDialog.show();
    }

    /**
     * 获取密保问题
     */
    private void loadSecurityQuestions(final TextView text_question, final LinearLayout question_layout, final EditText answer) {
        // The three row arguments are only carried through so that a successful, non-empty load
        // reopens the picker for the row that was tapped. A failed or empty response just hides
        // the loading dialog, and cancelling that dialog aborts the request.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("loginToken", UserSession.getInstance().getLoginToken(this));
        requestParams.put("userId", UserSession.getInstance().getUserId(this));

        final ApiRequest<Response<List<UserSecretQuestionEntity>>> request
                = new ApiRequest<>(new ApiResponseListener<Response<List<UserSecretQuestionEntity>>>() {
            @Override
            public void onComplete(Response<List<UserSecretQuestionEntity>> response) {
                hideLoading();
                if (response != null && response.isSuccess()) {
                    securityQuestions = response.getData();
                    if (securityQuestions != null && securityQuestions.size() > 0) {
                        showQuestionPicker(text_question, question_layout, answer);
                    }
                }
            }
        });
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.abort();
            }
        });
        request.post(requestParams, "userMaster/getSecurityQuestions");
    }


    /**
     * Checks run in order and only the first failure is toasted: fewer than three picked
     * questions, then any answer that is blank after trimming. The trimmed text is only tested;
     * onClick sends the untrimmed text.
     */
    private boolean checkInputs() {
        boolean verified = false;
        if (selectedQuestions.size() < 3) {
            Toast.makeText(this, R.string.ple_select_pwd_question, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edt_answer_1.getText().toString().trim()) ||
                TextUtils.isEmpty(edt_answer_2.getText().toString().trim()) ||
                TextUtils.isEmpty(edt_answer_3.getText().toString().trim())) {
            Toast.makeText(this, R.string.ple_input_answer, Toast.LENGTH_SHORT).show();
        } else {
            verified = true;
        }

        return verified;
    }

    /**
     * Sends token, user id, the password and the JSON answer array. On success it records
     * has_pay_pwd as "true" in the session before finishing. On failure it toasts the server
     * message if there is one and stays open, so the user can save again.
     */
    final void submitSecretQuestions() {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("loginToken", UserSession.getInstance().getLoginToken(this));
        requestParams.put("userId", UserSession.getInstance().getUserId(this));
        requestParams.put("payPassword", payPassword);
        requestParams.put("answerJsonStr", buildAnswerJson());

        final ApiRequest<Response<Object>> request = new ApiRequest<>(new ApiResponseListener<Response<Object>>() {
            @Override
            public void onComplete(Response<Object> response) {
                hideLoading();

                if (response != null && response.isSuccess()) {
                    UserSession.getInstance().putString(SetPayPwdActivity.this, "has_pay_pwd", "true");
                    finish();
                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    Toast.makeText(SetPayPwdActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.abort();
            }
        });

        request.post(requestParams, "financeMaster/finance/setSecretQuestion");
    }

    /**
     * Serialises in selectedQuestions order, which is pick order rather than row order. For
     * example, picking row 3 and then row 1 puts row 3's question first in the array.
     */
    private String buildAnswerJson() {

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedQuestions.size(); i++) {
            jsonArray.put(questionToJson(selectedQuestions.get(i)));
        }
        return jsonArray.toString();
    }

    /**
     * A JSONException is only logged, so the returned object may lack the keys after the one that
     * failed.
     */
    private JSONObject questionToJson(UserSecretQuestionEntity question) {
        JSONObject json = new JSONObject();
        try {
            json.put("questionId", question.getQuestionId());
            json.put("questionContent", question.getQuestionContent());
            json.put("userAnswer", question.getUserAnswer());
        } catch (JSONException e) {
            Logger.d(e.getMessage());
        }
        return json;
    }

    private void handleBackPressed() {
        showSetupNotice();
    }

    /**
     * Back presses are consumed and routed to the setup notice, so the screen is not left without
     * that prompt. All other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPressed();
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * 显示列表选择框
     *
     * @param textView 显示密保问题的TextView控件
     * @param layout   点击的控件
     * @param answer   答案EditText
     */
    private void showQuestionPicker(final TextView textView, LinearLayout layout, final EditText answer) {
        // With no list yet, this defers to loadSecurityQuestions, which calls back here after a
        // non-empty response. So the first tap costs a request and later taps open at once.
        if (securityQuestions == null || securityQuestions.size() == 0) {
            loadSecurityQuestions(textView, layout, answer);
        } else {
            layout.setClickable(true);

            // A new dialog is built on each open, so the wheel always starts at the first question
            // whatever was confirmed before.
            pickDialog = new Dialog(this, R.style.dialog_transparent);
            View productView = View.inflate(this, R.layout.dialog_answer_list, null);

            productView.findViewById(R.id.close_pop).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    pickDialog.dismiss();
                }
            });

            productView.findViewById(R.id.selected).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the question already shown, or one another slot holds, changes
                    // nothing and keeps the typed answer. Otherwise the slot's old question leaves
                    // the selection, and the new one is added. The answer is cleared because it
                    // belonged to the old question.
                    if (!selectedQuestionText.equals(textView.getText().toString())
                            && indexOfSelected(selectedQuestionText) < 0) {
                        int idx = indexOfSelected(textView.getText().toString());
                        if (idx >= 0) {
                            selectedQuestions.remove(idx);
                        }
                        idx = indexOfSelected(selectedQuestionText);
                        if (idx < 0) {
                            // The entity comes from securityQuestions itself, so answers set later
                            // land on these shared objects. The text must match a loaded question,
                            // since indexOfQuestion returns -1 otherwise.
                            UserSecretQuestionEntity question = securityQuestions.get(indexOfQuestion(selectedQuestionText));
                            selectedQuestions.add(question);
                        }
                        textView.setText(selectedQuestionText);
                        answer.setText("");
                    }

                    pickDialog.dismiss();

                }
            });

            productView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDialog.dismiss();
                }
            });

            ScrollerNumberPicker mScrAge = (ScrollerNumberPicker) productView.findViewById(R.id.answer_list);
            mScrAge.setSecurityQuestionData(securityQuestions);
            mScrAge.setDefault(0);

            // Matches setDefault(0), so confirming without scrolling takes the first question. The
            // onItemSelected callback keeps this in step while the user scrolls.
            selectedQuestionText = securityQuestions.get(0).getQuestionContent();
            mScrAge.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

                @Override
                public void onItemScrolled(int id, String text) {
                }

                @Override
                public void onItemSelected(int id, String text) {
                    selectedQuestionText = text;
                }
            });

            pickDialog.setContentView(productView);

            pickDialog.setCancelable(true);

            // Full width, content height, zero decor padding and bottom gravity make the picker a
            // sheet along the bottom edge of the screen.
            Window dialogWindow = pickDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);

            pickDialog.show();
        }
    }

    /**
     * Returns the index of the first question whose content equals the text, or -1. The text must
     * be non-null, since equals is called on it.
     */
    private int indexOfQuestion(String questionText) {
        int result = -1;
        for (int i = 0; i < securityQuestions.size(); i++) {
            if (questionText.equals(securityQuestions.get(i).getQuestionContent())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Same search over the picked questions. A non-negative result is what makes the picker treat
     * a question as already taken by another row.
     */
    final int indexOfSelected(String questionText) {
        int result = -1;
        for (int i = 0; i < selectedQuestions.size(); i++) {
            if (questionText.equals(selectedQuestions.get(i).getQuestionContent())) {
                result = i;
                break;
            }
        }
        return result;
    }
}
