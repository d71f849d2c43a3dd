/*
 * Lets the user choose three security questions from a server-supplied list, type an answer to
 * each, and send them to the reset endpoint together with the valiToken from the launching Intent.
 * onCreate wires the views and starts getSecurityQuestions, whose callback fills questions; until
 * that arrives, tapping a slot opens nothing. Each slot tap opens a bottom picker dialog whose
 * confirm button writes the chosen text into that slot and keeps answers in step with what the
 * three slots show. The Save bar button validates the slots and answers, copies each typed answer
 * onto the matching entry in answers, and posts the first three entries as a JSON array; on
 * success it opens MyinfoSecurityActivity and finishes.
 */
package com.dordatra.android.controller.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ScrollerNumberPicker;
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

public class MyInfoResetSecurityQuestionActivity extends BaseActivity {
	/**
	 * Slot n of the layouts, question labels, answer fields and arrow images belong together; the
	 * layout is the tap target for its slot.
	 */
	private LinearLayout questionLayout1;
	private LinearLayout questionLayout2;
	private LinearLayout questionLayout3;
	private TextView question1;
	private TextView question2;
	private TextView question3;
	private TextView answer1;
	private TextView answer2;
	private TextView answer3;
	private ImageView questionImage1;
	private ImageView questionImage2;
	private ImageView questionImage3;
	/**
	 * Holds one entry per distinct question a slot shows, in the order it was confirmed rather than
	 * by slot; a replaced question leaves once no slot shows it. Entries are the same objects held
	 * in questions, so setting an answer here changes both lists.
	 */
	List<UserSecretQuestionEntity> answers = new ArrayList<UserSecretQuestionEntity>();
	/**
	 * Server list of selectable questions; null until loadSecurityQuestions succeeds, and
	 * showQuestionPicker returns early while it is null.
	 */
	List<UserSecretQuestionEntity> questions;
	/**
	 * Text of the item last selected in the open picker; reset to the first question each time a
	 * picker opens and read by the confirm handler.
	 */
	String selectedQuestion;
	/**
	 * Most recently built picker; the close, select and cancel handlers dismiss whatever this
	 * field holds when they run.
	 */
	Dialog dialog;
	private UserSecretQuestionEntity pendingEntity;
	/**
	 * Read from the launching Intent's "valiToken" extra and forwarded unchanged by submitReset;
	 * getStringExtra gives null when the extra is absent.
	 */
	private String valiToken;

	public MyInfoResetSecurityQuestionActivity() {
		// Reference to the Rocoo hotfix Hack class
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_securityquestionsave);
		setTitleText(getResources().getString(R.string.security));
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setRightBar(0, getResources().getString(R.string.save), true);
		// initViews must run before applyTheme, which sets drawables on the image views that
		// initViews looks up.
		initViews();
		// The request is asynchronous; questions stays null, and the pickers inert, until its
		// success callback runs.
		loadSecurityQuestions();
		applyTheme();
	}

	private void applyTheme() {
		findViewById(R.id.title_bottom_line).setBackgroundDrawable(
				DrawableLoader.getInstance().getDrawable("title_bottom_line"));
		questionImage1.setImageDrawable(DrawableLoader.getInstance().getDrawable(
				"consume_pay_next_btn"));
		questionImage2.setImageDrawable(DrawableLoader.getInstance().getDrawable(
				"consume_pay_next_btn"));
		questionImage3.setImageDrawable(DrawableLoader.getInstance().getDrawable(
				"consume_pay_next_btn"));
	}

	private void initViews() {
		question1 = (TextView) findViewById(R.id.reset_question1);
		questionLayout1 = (LinearLayout) findViewById(R.id.q1);
		questionLayout1.setOnClickListener(this);
		question2 = (TextView) findViewById(R.id.reset_question2);
		questionLayout2 = (LinearLayout) findViewById(R.id.q2);
		questionLayout2.setOnClickListener(this);
		question3 = (TextView) findViewById(R.id.reset_question3);
		questionLayout3 = (LinearLayout) findViewById(R.id.q3);
		questionLayout3.setOnClickListener(this);
		answer1 = (TextView) findViewById(R.id.up_answer1);
		answer2 = (TextView) findViewById(R.id.up_answer2);
		answer3 = (TextView) findViewById(R.id.up_answer3);
		questionImage1 = (ImageView) findViewById(R.id.img1);
		questionImage2 = (ImageView) findViewById(R.id.img2);
		questionImage3 = (ImageView) findViewById(R.id.img3);
		valiToken = getIntent().getStringExtra("valiToken");
	}

	private void loadSecurityQuestions() {
		ApiRequest apiRequest = new ApiRequest(new ApiCallback() {
			@Override
			public void onError(Exception e) {
				Toast.makeText(MyInfoResetSecurityQuestionActivity.this,
						R.string.network_timeout, 0).show();
			}

			@Override
			public void onResult(int code, String resultJson) {
				// Code 100 means the request itself went through; the body's status then separates
				// success (1) from a server error carrying errorMessage. Any other code shows the
				// raw body as a toast.
				if (code == 100) {
					try {
						JSONObject object = new JSONObject(resultJson);
						if (object.getInt("status") == 1) {
							JSONArray array = object.getJSONArray("data");
							// A fresh list replaces any earlier one before the entries are parsed
							// into it.
							questions = new ArrayList<UserSecretQuestionEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject questionJson = array
										.getJSONObject(i);
								UserSecretQuestionEntity question = new UserSecretQuestionEntity(
										questionJson);
								questions.add(question);
							}
						} else {
							String errorMessage = object
									.getString("errorMessage");
							Toast.makeText(
									MyInfoResetSecurityQuestionActivity.this,
									errorMessage, 0).show();
						}
					} catch (JSONException e) {
						// A malformed body is only logged; if parsing fails before the data array
						// is read, questions keeps its previous value.
						Logger.d(e.getMessage());
					}
				} else {
					Toast.makeText(MyInfoResetSecurityQuestionActivity.this,
							resultJson, 0).show();
				}
			}

		});
		// TreeMap orders the request parameters by key.
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken",
				UserSession.getInstance().getLoginToken(MyInfoResetSecurityQuestionActivity.this));
		data.put("userId",
				UserSession.getInstance().getUserId(MyInfoResetSecurityQuestionActivity.this));
		apiRequest.request(data, "userMaster/getSecurityQuestions");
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
		case R.id.q1:
			// The slot is made unclickable before the picker is built, and showQuestionPicker
			// turns it back on at its start, so the slot is re-enabled even when questions is
			// still null.
			questionLayout1.setClickable(false);
			showQuestionPicker(question1, questionLayout1);
			// The arrow is hidden on the first tap and is not shown again here, even when the
			// picker returns early or is cancelled.
			questionImage1.setVisibility(View.GONE);
			break;
		case R.id.q2:
			questionLayout2.setClickable(false);
			showQuestionPicker(question2, questionLayout2);
			questionImage2.setVisibility(View.GONE);
			break;
		case R.id.q3:
			questionLayout3.setClickable(false);
			showQuestionPicker(question3, questionLayout3);
			questionImage3.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Checks run in order. Any slot still showing the question_select text, or fewer than three
	 * distinct confirmed questions, stops the submit, then any answer that is exactly "" does.
	 * Only after both pass is the request sent.
	 */
	private void submitAnswers() {
		String a1 = answer1.getText().toString();
		String a2 = answer2.getText().toString();
		String a3 = answer3.getText().toString();

		// Example: slots showing A, B and A leave answers holding only A and B, so this branch
		// fires although no slot shows the placeholder text.
		if (getString(R.string.question_select).equals(
				question1.getText().toString())
				|| getString(R.string.question_select).equals(
						question2.getText().toString())
				|| getString(R.string.question_select).equals(
						question3.getText().toString())
				|| answers.size() < 3) {
			Toast.makeText(MyInfoResetSecurityQuestionActivity.this,
					R.string.ple_input_question, Toast.LENGTH_SHORT).show();
		} else if ("".equals(a1) || "".equals(a2) || "".equals(a3)) {
			Toast.makeText(MyInfoResetSecurityQuestionActivity.this,
					R.string.ple_input_answer, Toast.LENGTH_SHORT).show();
		} else {

			// Answers are matched by question text, not slot position, so each entry gets the
			// answer from whichever slot shows its question; the checks above ensure the three
			// slots show three different questions.
			for (int j = 0; j < answers.size(); j++) {
				if (question1.getText().toString()
						.equals(answers.get(j).getQuestionContent())) {
					answers.get(j).setUserAnswer(a1);
				}
				if (question2.getText().toString()
						.equals(answers.get(j).getQuestionContent())) {
					answers.get(j).setUserAnswer(a2);
				}
				if (question3.getText().toString()
						.equals(answers.get(j).getQuestionContent())) {
					answers.get(j).setUserAnswer(a3);
				}

			}
			// The answers are set on the shared entries before the request is built, because
			// buildAnswerJson reads them from answers.
			submitReset();
		}
	}

	private void submitReset() {
		ApiRequest apiRequest = new ApiRequest(new ApiCallback() {
			@Override
			public void onError(Exception e) {
				Toast.makeText(MyInfoResetSecurityQuestionActivity.this,
						R.string.network_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResult(int code, String resultJson) {
				if (code == 100) {
					try {
						JSONObject result = new JSONObject(resultJson);
						if (result.getInt("status") == 1) {
							Intent i = new Intent(
									MyInfoResetSecurityQuestionActivity.this,
									MyinfoSecurityActivity.class);
							startActivity(i);
							finish();
						} else {
							String error = result.getString("errorMessage");
							Toast.makeText(
									MyInfoResetSecurityQuestionActivity.this,
									error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Logger.d(e.getMessage());
					}
				} else {
					Toast.makeText(MyInfoResetSecurityQuestionActivity.this,
							resultJson, Toast.LENGTH_SHORT).show();
				}
			}
		});
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken",
				UserSession.getInstance().getLoginToken(this));
		data.put("userId",
				UserSession.getInstance().getUserId(this));
		data.put("valiToken", valiToken);
		data.put("answerJsonStr", buildAnswerJson());
		apiRequest.request(data,
				"financeMaster/finance/resetSecretQuestion");
	}

	/**
	 * Reads the first three entries of answers, which submitAnswers has checked holds at least
	 * three; they go out in confirmation order, not slot order.
	 */
	private String buildAnswerJson() {
		JSONArray array = new JSONArray();
		array.put(toJson(answers.get(0)));
		array.put(toJson(answers.get(1)));
		array.put(toJson(answers.get(2)));
		return array.toString();
	}

	/**
	 * A put that throws is logged and the partly filled object is still returned, so a key can be
	 * missing from the sent JSON.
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

	/**
	 * Builds a new bottom dialog on every call and stores it in dialog, which the close, cancel
	 * and select handlers dismiss. Does nothing until questions is loaded, and requires it to be
	 * non-empty, because it reads questions.get(0).
	 */
	private void showQuestionPicker(final TextView question,
			final LinearLayout layout) {
		// Re-enables the slot that onClick disabled, whether or not the dialog opens.
		layout.setClickable(true);
		if (questions == null) {
			return;
		}
		dialog = new Dialog(MyInfoResetSecurityQuestionActivity.this,
				R.style.dialog_transparent);
		View view = View.inflate(MyInfoResetSecurityQuestionActivity.this,
				R.layout.dialog_answer_list, null);
		view.findViewById(R.id.close_pop).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}

				});
		view.findViewById(R.id.selected).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The old text is captured before setText replaces it so that its entry
						// can be dropped from answers below.
						String previous = question.getText().toString();
						question.setText(selectedQuestion);
						// Drop the replaced question once no slot shows it any more.
						int previousIndex = indexOfAnswer(previous);
						// Example: slots show A, B and C and slot 1 switches to D; no slot shows A
						// any more, so A leaves answers and D is added, keeping the size at 3. Had
						// slot 3 also shown A, A would stay.
						if (previousIndex >= 0
								&& !previous.equals(question1.getText().toString())
								&& !previous.equals(question2.getText().toString())
								&& !previous.equals(question3.getText().toString())) {
							answers.remove(previousIndex);
						}
						// Remember the chosen question so its answer can be submitted
						int index = indexOfQuestion(selectedQuestion);
						// Questions already in answers are not added again, so two slots showing
						// one question share a single entry.
						if (index >= 0 && indexOfAnswer(selectedQuestion) < 0) {
							answers.add(questions.get(index));
						}
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		ScrollerNumberPicker picker = (ScrollerNumberPicker) view
				.findViewById(R.id.answer_list);
		// selectedQuestion is preset to item 0 to match setDefault(0), so confirming without
		// scrolling picks that item; this is where a non-empty questions is needed.
		picker.setSecurityQuestionData(questions);
		picker.setDefault(0);
		selectedQuestion = questions.get(0).getQuestionContent();
		picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void onItemScrolled(int id, String text) {

			}

			@Override
			public void onItemSelected(int id, String text) {
				// Only onItemSelected updates the choice; onItemScrolled does nothing.
				selectedQuestion = text;

			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(true);
		Window win = dialog.getWindow();
		// Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the dialog span the full
		// width along the bottom edge of the screen.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Linear search by exact question text returning the first match or -1; s must be non-null
	 * because equals is called on it.
	 */
	private int indexOfQuestion(String s) {
		for (int i = 0; i < questions.size(); i++) {
			if (s.equals(questions.get(i).getQuestionContent())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same search over answers, so the index is a position in confirmation order; the select
	 * handler uses it both to test presence and to remove.
	 */
	final int indexOfAnswer(String s) {
		for (int i = 0; i < answers.size(); i++) {
			if (s.equals(answers.get(i).getQuestionContent())) {
				return i;
			}
		}
		return -1;
	}
}
