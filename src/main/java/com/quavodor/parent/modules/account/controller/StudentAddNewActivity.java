/*
 * Lets a parent create a new student account from a name, email, password, board and class, then
 * hands the created Student back to the caller. Board and class spinners are filled from the
 * BoardGrade singleton, and the chosen ids are kept in fields that signUpButtonClick sends. The
 * work runs as a chain of requests whose tags route each reply through onAPIResponse: create the
 * account, fetch its details, then, only when the link flag is set, link it to the parent. The
 * progress dialog shown at sign-up stays up across the chain and is hidden when the result is set,
 * or on any failure.
 */
package com.quavodor.parent.modules.account.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.StudentParser;
import com.quavodor.parent.modules.account.manager.StudentManager;
import com.quavodor.parent.modules.account.model.Board;
import com.quavodor.parent.modules.account.model.BoardGrade;
import com.quavodor.parent.modules.account.model.Grade;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.model.StudentNewData;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Registered as the listener for every StudentManager request it starts, so each reply comes back
 * here and is told apart by its request tag.
 */
public class StudentAddNewActivity extends BaseActivity implements OnAPIResponseListener {

	private EditText etName, etEmail, etPassword;
	private TextView tvShowPassword;

	private Spinner spiBoardList, spiClassList;
	private List<String> boardNameList, classNameList;
	private List<Board> curriculumList;
	private List<Grade> gradeList;
	/**
	 * Ids are kept as strings built with getId() + "", and "0" means nothing chosen yet.
	 */
	private String selectedCurriculumId = "0",selectedGradeId = "0";
	private String parentUserId;
	/**
	 * Read from the launching intent; it picks both the final step of the request chain and the
	 * screen name sent to tracking in onResume.
	 */
	private boolean shouldLinkStudent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before setUpBoardGradeData runs, because that method looks
		// up the spinners by id.
		onSetContentView(R.layout.acti_student_create_new, Utils.getStringFromXml(this, R.string.CREATE_NEW_STUDENT_ACCOUNT), Utils.getHeaderColor(this));

		setUpBoardGradeData();

		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmailId);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tvShowPassword = (TextView) findViewById(R.id.showPassword);

		tvShowPassword.setOnClickListener(showHidePassword);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			parentUserId = b.getString("parentUserId");
			shouldLinkStudent = b.getBoolean("intent_extra_link_student_key");
		}

		// An activity started without a parent id fails fast here, since the tracking and linking
		// steps both send this id.
		if(parentUserId == null) {
			throw new IllegalArgumentException("StudentAddNewActivity : parentUserId must not be null");
		}

		setOnEditorListener();

		GAManager.sendScreenView(this, "Add Student via Registration");
		initFireBaseAnaltics("Account Fragment", "Add Student via Registration");
	}

	/**
	 * toggle starts true, meaning the password is masked; the first tap shows plain text and
	 * relabels the control "Hide", and the next tap masks it again.
	 */
	private View.OnClickListener showHidePassword = new View.OnClickListener() {
		boolean toggle = true;
		@Override
		public void onClick(View v) {
			if (toggle) {
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				tvShowPassword.setText("Hide");
				toggle = false;
			} else {
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				toggle = true;
				tvShowPassword.setText("Show");
			}
		}
	};


	private void setOnEditorListener() {
		// Done, or a hardware Enter that arrives as IME_NULL, submits the form with a null view,
		// which works because signUpButtonClick never reads its argument. Returning false keeps
		// the editor's default handling.
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					signUpButtonClick(null);
				}
				// The keyboard is hidden after any editor action, not only after a submit.
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});

		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted, so typing clears the name error
				// but deleting text leaves it shown.
				if (count > 0) {
					etName.setError(null);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Position 0 of each spinner holds a placeholder ("Board" or "Class"), so a spinner position p
	 * maps to list element p - 1.
	 */
	private void setUpBoardGradeData() {
		BoardGrade.init(getApplicationContext());
		BoardGrade singObjBoardGrade = BoardGrade.getInstance();
		curriculumList = singObjBoardGrade.getRegCurriculumGradeList();

		spiBoardList = (Spinner) findViewById(R.id.boardList);
		spiClassList = (Spinner) findViewById(R.id.classList);

		boardNameList = new ArrayList<String>();
		boardNameList.add("Board");
		for (Board board : curriculumList) {
			boardNameList.add(board.getName());
		}

		ArrayAdapter<String> arrayBoardAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, boardNameList);
		spiBoardList.setAdapter(arrayBoardAdapter);

		spiBoardList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				curriculumSelected(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Called directly so the class spinner gets its placeholder adapter before the user picks
		// any board.
		curriculumSelected(0);

		spiClassList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// The position > 0 check skips the placeholder; choosing position 3, for example,
				// stores the id of gradeList.get(2).
				if (gradeList != null && position > 0) {
					selectedGradeId = gradeList.get(position - 1).getId() + "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Rebuilds the class spinner for a board and resets both chosen ids to "0", so a grade id from
	 * an earlier board is never sent. Index 0 leaves only the "Class" placeholder; index 2 takes
	 * curriculumList.get(1) and lists that board's grades.
	 */
	private void curriculumSelected(int curriculumIndex) {
		selectedCurriculumId = "0";
		selectedGradeId = "0";
		classNameList = new ArrayList<String>();
		classNameList.add("Class");

		if (curriculumIndex > 0) {
			Board board = curriculumList.get(curriculumIndex - 1);
			selectedCurriculumId = board.getId() + "";

			gradeList = board.getGradeList();
			for (Grade grade : gradeList) {
				classNameList.add(grade.getName());
			}
		}

		ArrayAdapter<String> arrayClassAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, classNameList);
		spiClassList.setAdapter(arrayClassAdapter);
	}

	/**
	 * Bound to the sign-up button and also called from the password editor action.
	 */
	public void signUpButtonClick(final View view) {
		Utils.hideKeyboardOnLeavingScreen(this, etPassword);

		// The checks run in this order and && stops at the first one that fails, so only that
		// field's check runs its failure handling.
		if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etName, "Name field is empty")
				&& FormValidatorBuilder.buildAppFormValidator(this).isEmailIdValid(etEmail)
				&& FormValidatorBuilder.buildAppFormValidator(this).isRegistrationPasswordValid(etPassword)
				&& FormValidatorBuilder.buildAppFormValidator(this).isValidBoardSelected(getApplicationContext(), spiBoardList)
				&& FormValidatorBuilder.buildAppFormValidator(this).isValidGradeSelected(getApplicationContext(), spiClassList)
				&& FormValidatorBuilder.buildAppFormValidator(this).isNameValid(etName)) {

			if (NetworkUtils.isConnected(this)) {
				showProgressDialog("Signing up...");
				StudentNewData studentData = new StudentNewData();
				// The request is sent with sign-in type "1" and with the board and grade ids held
				// from the spinners.
				String signInType = "1";

				studentData.setName(etName.getText().toString());
				studentData.setEmail(etEmail.getText().toString());
				studentData.setPassword(etPassword.getText().toString());
				studentData.setSignInType(signInType);
				studentData.setCurriculumId(selectedCurriculumId);
				studentData.setGradeId(selectedGradeId);
				UserManagerCache cache = new UserManagerCache(StudentAddNewActivity.this);
				// If the cached parent cannot be read, the stack trace is printed and the request
				// still goes out without a mobile number.
				try {
					ParentUser parentUser = cache.getParentUserFromCache();
					studentData.setMobileNumber(parentUser.getMobileNo());
				} catch (IOException e) {
					e.printStackTrace();
				}

				StudentManager studentManager = new StudentManager(new StudentParser(), this);
				// The tag given here must match the case label in onAPIResponse, which starts the
				// next step.
				studentManager.createStudent("createtudent", studentData);

			} else {
				showToast("No internet connection");
			}
		}
	}

	/**
	 * Shows a dialog naming the student and saying that only Class 6-12 is supported; its OK
	 * button does nothing beyond closing the dialog.
	 */
	private void showInfoMessage(Student student) {
		AlertDialog.Builder builder = new AlertDialog.Builder(StudentAddNewActivity.this);
		builder.setMessage("Sorry, could not add " + student.getName() + ".\n"
				+ "Currently we provide insights for students of Class 6-12. Insights for other classes would be available soon in an upcoming release.\n")
				.setTitle("info");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void linkStudentAccountToParentAcc(Student student) {
		StudentParser studentParser = new StudentParser(student, null);
		StudentManager studentManager = new StudentManager(studentParser, this);
		// The parser is built around the student being linked, and the reply arrives under
		// "linkParentStudent".
		studentManager.linkStudentAccountToParentAcc("linkParentStudent", parentUserId, student);
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackingUtils objTrackingUtils = new TrackingUtils(StudentAddNewActivity.this);
		HashMap<String, String> trackParam = new HashMap<String, String>();
		// The screen name tells whether the screen was opened to link a student or as part of
		// first registration.
		if(shouldLinkStudent) {
			trackParam.put("screenName", "register_account");
		}else{
			trackParam.put("screenName", "initial_register_account");
		}
		trackParam.put("userId", parentUserId);
		objTrackingUtils.sentTrackingRequest(trackParam);
	}

	@Override
	public void onAPIResponse(final AppData appData, final String requestTag) {
		// A null or unsuccessful reply hides the dialog and goes to the shared error handling,
		// whatever the tag.
		if (appData != null && appData.isSucceeded()) {
			switch (requestTag) {
				case "createtudent":
					Object obj = appData.getData();
					// The create reply's data is read as the new user's id string; when it is null
					// the chain stops here.
					String userid = (String) obj;
					if(userid != null) {
						StudentParser studentParser = new StudentParser();
						StudentManager studentManager = new StudentManager(studentParser, this);
						studentManager.getStudentDetail("getStudentDatail", userid);
					}
					break;

				case "getStudentDatail":
					Student student = (Student) appData.getData();

					// Without the link flag the fetched Student is returned to the caller at once;
					// with it, one more request runs first.
					if(shouldLinkStudent) {
						linkStudentAccountToParentAcc(student);
					}else {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Student", student);
						setResult(Activity.RESULT_OK, resultIntent);
						hideProgressDialog();
						finish();
					}
					break;

				case "linkParentStudent":
					Student studentObject = (Student) appData.getData();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("Student", studentObject);
					setResult(Activity.RESULT_OK, resultIntent);

					hideProgressDialog();
					finish();
					break;
			}
		} else {
			hideProgressDialog();
			handleCommonErrors(appData);
		}
	}

	@Override
	public void onInternalServerError(String message, String requestTag) {
		switch (requestTag) {
			case "linkParentStudent":
				// A message matching the logged-in-on-another-device text signs the user out; any
				// other message is shown as a toast.
				if(message.toString().equals("Oops you have logged in to your quavodor account from any other device. Please login again")) {
					hideProgressDialog();
					Utils.signOutUser(StudentAddNewActivity.this);
				}else{
					showToast(message.toString());
					hideProgressDialog();
				}
				break;
			default:
				// For any other tag the result is marked cancelled before the message is shown.
				setResult(Activity.RESULT_CANCELED);
				showToast(message.toString());
				hideProgressDialog();
				break;
		}
	}

	@Override
	public void onAPIParsingException(JSONException e, String requestTag) {
		switch (requestTag) {
			case "linkParentStudent":
				// Matched against the exception's toString(), and otherwise handled the same way
				// as onInternalServerError.
				if(e.toString().equals("Oops you have logged in to your quavodor account from any other device. Please login again")) {
					hideProgressDialog();
					Utils.signOutUser(StudentAddNewActivity.this);
				}else{
					showToast(e.toString());
					hideProgressDialog();
				}
				break;
			default:
				setResult(Activity.RESULT_CANCELED);
				showToast(e.toString());
				hideProgressDialog();
				break;
		}
	}
}
