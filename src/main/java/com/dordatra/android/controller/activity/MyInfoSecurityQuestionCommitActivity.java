/*
 * Resets the pay password in three server steps: it loads the user's own three security questions,
 * checks the typed answers, then sends a new password. loadQuestions fills questions and the three
 * labels; the Commit bar button copies the answers onto the first three entries and posts them to
 * checkUserSecretAnswer. A successful check stores the returned valiToken and opens a
 * PayPwdDialog, whose entered password is sent with that token to resetPayPassword; success opens
 * MyinfoSecurityActivity and finishes. Each step starts only from the previous step's success
 * callback.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.entity.UserSecretQuestionEntity;
import com.dordatra.android.model.network.ApiCallback;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoSecurityQuestionCommitActivity extends BaseActivity {
	/**
	 * Set from the PayPwdDialog callback just before resetPayPassword reads it.
	 */
	String newPassword;
	/**
	 * Taken from checkUserSecretAnswer's success response and sent with the new password.
	 */
	String valiToken;
	private TextView question1, question2, question3;
	/**
	 * Null until loadQuestions succeeds; entries 0 to 2 are read throughout, so the server list
	 * must hold at least three.
	 */
	List<UserSecretQuestionEntity> questions;

	public MyInfoSecurityQuestionCommitActivity() {
		// Reference to the Rocoo hotfix Hack class
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_securityquestioncommit);
		setTitleText(getResources().getString(R.string.security));
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setRightBar(0, getResources().getString(R.string.commit), true);
		initViews();
		loadQuestions();
		applyTheme();
	}

	private void applyTheme() {
		findViewById(R.id.title_bottom_line).setBackgroundDrawable(
				DrawableLoader.getInstance().getDrawable("title_bottom_line"));
		// One drawable instance is shared by all three labels; setBounds is required because
		// setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, draws with the
		// bounds already set on the drawable.
		Drawable nextBtn = DrawableLoader.getInstance().getDrawable("consume_pay_next_btn");
		nextBtn.setBounds(0, 0, nextBtn.getIntrinsicWidth(),
				nextBtn.getIntrinsicHeight());
		question1.setCompoundDrawables(null, null, nextBtn, null);
		question2.setCompoundDrawables(null, null, nextBtn, null);
		question3.setCompoundDrawables(null, null, nextBtn, null);
	}

	private void initViews() {
		// The loading indicator starts here and is hidden by either callback of loadQuestions.
		showLoading(null);
		question1 = (TextView) findViewById(R.id.question1);
		question2 = (TextView) findViewById(R.id.question2);
		question3 = (TextView) findViewById(R.id.question3);
	}

	private void loadQuestions() {
		ApiRequest apiRequest = new ApiRequest(new ApiCallback() {
			@Override
			public void onError(Exception e) {
				hideLoading();
				Toast.makeText(MyInfoSecurityQuestionCommitActivity.this,
						R.string.network_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResult(int code, String resultJson) {
				hideLoading();
				if (code == 100) {
					try {
						JSONObject result = new JSONObject(resultJson);
						if (result.getInt("status") == 1) {
							JSONArray data = result.getJSONArray("data");
							questions = new ArrayList<UserSecretQuestionEntity>();
							for (int i = 0; i < data.length(); i++) {
								UserSecretQuestionEntity entity = new UserSecretQuestionEntity(
										data.getJSONObject(i));
								questions.add(entity);
							}
							// Labels are filled only after the whole list parsed.
							showQuestions();
						} else {
							String error = result.getString("errorMessage");
							Toast.makeText(
									MyInfoSecurityQuestionCommitActivity.this,
									error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Logger.d(e.getMessage());
					}
				} else {
					Toast.makeText(MyInfoSecurityQuestionCommitActivity.this,
							resultJson, Toast.LENGTH_SHORT).show();
				}
			}
		});
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance()
				.getLoginToken(MyInfoSecurityQuestionCommitActivity.this));
		data.put("userId", UserSession.getInstance()
				.getUserId(MyInfoSecurityQuestionCommitActivity.this));
		apiRequest.request(data,
				"financeMaster/finance/getUserSecretQuestions");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		case R.id.layout_bar_right:

			submitAnswers();
			break;
		}
	}

	private void submitAnswers() {
		String a1 = ((TextView) findViewById(R.id.result1)).getText().toString();
		String a2 = ((TextView) findViewById(R.id.result2)).getText().toString();
		String a3 = ((TextView) findViewById(R.id.result3)).getText().toString();
		// Commit is ignored until questions is loaded.
		if (questions == null) {
			return;
		}
		if ("".equals(a1) || "".equals(a2) || "".equals(a3)) {
            Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
        } else {
			// Answers attach by position: result1 to the first question, result2 to the second,
			// result3 to the third, matching the labels set in showQuestions.
			questions.get(0).setUserAnswer(a1);
			questions.get(1).setUserAnswer(a2);
			questions.get(2).setUserAnswer(a3);
			checkAnswers();
		}
	}

	private void checkAnswers() {
		ApiRequest apiRequest = new ApiRequest(new ApiCallback() {
			@Override
			public void onError(Exception e) {
				Toast.makeText(MyInfoSecurityQuestionCommitActivity.this,
						R.string.network_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResult(int code, String resultJson) {
				if (code == 100) {
					try {
						JSONObject result = new JSONObject(resultJson);
						if (result.getInt("status") == 1) {
							// A missing data object or valiToken throws into the catch, so no
							// dialog is shown.
							valiToken = result.getJSONObject("data").getString("valiToken");
							showConfirmDialog();
						} else {
							String error = result.getString("errorMessage");
							Toast.makeText(
									MyInfoSecurityQuestionCommitActivity.this,
									error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Logger.d(e.getMessage());
					}
				} else {
					Toast.makeText(MyInfoSecurityQuestionCommitActivity.this,
							resultJson, Toast.LENGTH_SHORT).show();
				}
			}
		});
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance()
				.getLoginToken(MyInfoSecurityQuestionCommitActivity.this));
		data.put("userId", UserSession.getInstance()
				.getUserId(MyInfoSecurityQuestionCommitActivity.this));
		data.put("answerJsonStr", buildAnswerJson());
		apiRequest.request(data,
				"financeMaster/finance/checkUserSecretAnswer");
	}

	/**
	 * Entries go out in server order 0, 1, 2, the same order the labels and answers use.
	 */
	private String buildAnswerJson() {
		JSONArray array = new JSONArray();
		array.put(toJson(questions.get(0)));
		array.put(toJson(questions.get(1)));
		array.put(toJson(questions.get(2)));
		return array.toString();
	}

	/**
	 * A put that throws is logged and the partly filled object is still returned.
	 */
	private JSONObject toJson(UserSecretQuestionEntity entity) {
		JSONObject j = new JSONObject();
		try {
			j.put("questionId", entity.getQuestionId());
			j.put("questionContent", entity.getQuestionContent());
			j.put("userAnswer", entity.getUserAnswer());
		} catch (JSONException e) {
			Logger.d(e.getMessage());
		}
		return j;
	}

	final void showConfirmDialog() {
		// Each password the dialog reports starts its own reset request with the current
		// valiToken.
		new PayPwdDialog(MyInfoSecurityQuestionCommitActivity.this,
				new PayPwdDialog.Callback() {
					@Override
					public void afterInputPwd(String pwd) {
						newPassword = pwd;
						resetPayPassword();
					}
				}).show();
	}

	final void resetPayPassword() {
		ApiRequest apiRequest = new ApiRequest(new ApiCallback() {
			@Override
			public void onError(Exception e) {
				Toast.makeText(MyInfoSecurityQuestionCommitActivity.this,
						R.string.network_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResult(int code, String resultJson) {
				if (code == 100) {
					try {
						JSONObject result = new JSONObject(resultJson);
						if (result.getInt("status") == 1) {
							Intent intent = new Intent(
									MyInfoSecurityQuestionCommitActivity.this,
									MyinfoSecurityActivity.class);
							startActivity(intent);
							finish();
						} else {
							String error = result.getString("errorMessage");
							Toast.makeText(
									MyInfoSecurityQuestionCommitActivity.this,
									error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Logger.d(e.getMessage());
					}
				} else {
					Toast.makeText(MyInfoSecurityQuestionCommitActivity.this,
							resultJson, Toast.LENGTH_SHORT).show();
				}
			}
		});
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken", UserSession.getInstance()
				.getLoginToken(MyInfoSecurityQuestionCommitActivity.this));
		data.put("userId", UserSession.getInstance()
				.getUserId(MyInfoSecurityQuestionCommitActivity.this));
		// valiToken comes from the preceding answer check; this request is reached only from the
		// dialog opened after that check succeeded.
		data.put("valiToken", valiToken);
		data.put("newPwd", newPassword);
		apiRequest.request(data,
				"financeMaster/finance/resetPayPassword");
	}

	/**
	 * Shows the first three questions in server order, the same order submitAnswers uses to attach
	 * answers.
	 */
	final void showQuestions() {
		question1.setText(questions.get(0).getQuestionContent());
		question2.setText(questions.get(1).getQuestionContent());
		question3.setText(questions.get(2).getQuestionContent());
	}

}
