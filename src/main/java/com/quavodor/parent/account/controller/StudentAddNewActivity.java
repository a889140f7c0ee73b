/*
 * Collects a new student's name, email, password, board and class, validates them, and asks
 * StudentManager to create the account, then returns the created Student to the caller as the
 * activity result. The board and class spinners are filled from BoardGrade data. Each spinner has
 * a placeholder at position 0, so a spinner position is one more than the index in curriculumList
 * or gradeList, and selectedCurriculumId and selectedGradeId stay "0" until a real entry is
 * picked. The outcome arrives through the StudentCallBack methods. When the link flag extra is
 * set, a successful creation starts a second request that links the student to parentUserId, and
 * only that second success finishes the screen. The launching intent must carry a parentUserId
 * extra or onCreate throws.
 */
package com.quavodor.parent.account.controller;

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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.model.StudentManager;
import com.quavodor.parent.account.model.StudentNewData;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.model.Board;
import com.quavodor.parent.model.BoardGrade;
import com.quavodor.parent.model.Grade;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StudentAddNewActivity extends BaseActivity implements StudentManager.StudentCallBack {

    private EditText etName;
    private EditText etEmail;
    private EditText etPassword;
    /**
     * Read from the launching intent and false when the extra is absent. It decides whether
     * creation success finishes at once or goes through linking, and which screen name onResume
     * reports.
     */
    private boolean shouldLinkStudent;
    private Spinner spiBoardList, spiClassList;
    /**
     * Boards as returned by BoardGrade; board spinner position p maps to index p-1 here.
     */
    private List<Board> curriculumList;
    private List<String> boardNameList, classNameList;
    /**
     * Grades of the most recently chosen board; null until a board other than the placeholder has
     * been selected.
     */
    private List<Grade> gradeList;
    /**
     * Ids are kept as strings and sent unchanged in StudentNewData; "0" means nothing has been
     * chosen.
     */
    private String selectedCurriculumId;
    private String selectedGradeId;
    /**
     * Required for both linking and the tracking request in onResume.
     */
    private String parentUserId;
    private TextView tvShowPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.acti_student_create_new, Utils.getStringFromXml(StudentAddNewActivity.this,
                R.string.CREATE_NEW_STUDENT_ACCOUNT), Utils.getHeaderColor(StudentAddNewActivity.this));
        // Both ids start at the "0" sentinel before the spinners are built, so a submit with no
        // selection would carry "0".
        selectedCurriculumId = "0";
        selectedGradeId = "0";
        // Runs after the layout is set because it looks up the spinner views.
        setUpBoardGradeData();

        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmailId);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvShowPassword = (TextView) findViewById(R.id.showPassword);
        tvShowPassword.setOnClickListener(showHidePassword);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentUserId = extras.getString("parentUserId");
            shouldLinkStudent = extras.getBoolean("intent_extra_link_student_key");
        }
        // This also covers a launch with no extras at all, since parentUserId then stays null.
        if (parentUserId == null) {
            throw new IllegalArgumentException("StudentAddNewActivity : parentUserId must not be null");
        }

        setOnEditorListener();

        GAManager.sendScreenView(this, "Add Student via Registration");

        initFireBaseAnaltics("Account Fragment", "Add Student via Registration");
    }

    private void setOnEditorListener() {
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the keyboard's Done action, or on a hardware Enter that arrives as
                // IME_NULL with a key event. The event is null for plain IME actions, hence the
                // null check.
                if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_NULL
                        && event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    signUpButtonClick(null);
                }
                // The keyboard is hidden on every editor action, whether or not it submitted.
                // Returning false leaves the default handling in place.
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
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
                // Clears the field error once characters are inserted; a pure deletion has count 0
                // and leaves any error shown.
                if (count > 0) {
                    etName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setUpBoardGradeData() {
        // BoardGrade is initialised with the application context before getInstance is used.
        BoardGrade.init(StudentAddNewActivity.this.getApplicationContext());
        curriculumList = BoardGrade.getInstance().getRegCurriculumGradeList();

        spiBoardList = (Spinner) findViewById(R.id.boardList);
        spiClassList = (Spinner) findViewById(R.id.classList);
        boardNameList = new ArrayList<String>();
        // Index 0 is a placeholder label, so board k of curriculumList sits at spinner position
        // k+1.
        boardNameList.add("Board");
        for (Iterator<Board> iterator = curriculumList.iterator(); iterator.hasNext(); ) {
            Board curriculum = iterator.next();
            boardNameList.add(curriculum.getName());
        }

        ArrayAdapter<String> adapterState = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, boardNameList);
        spiBoardList.setAdapter(adapterState);
        spiBoardList.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                curriculumSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Called directly once so the class spinner gets its placeholder-only adapter before any
        // board selection event arrives.
        curriculumSelected(0);
        spiClassList.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder and is ignored. For example, position 3 picks
                // gradeList.get(2).
                if (gradeList != null && position > 0) {
                    selectedGradeId = gradeList.get(position - 1).getId() + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    private View.OnClickListener showHidePassword = new View.OnClickListener() {

        // True while the password is masked; each click flips the input type and the label text.
        boolean toggle = true;

        @Override
        public void onClick(View v) {
            if (toggle) {
                // A plain text variation shows the characters; switching back to the PASSWORD
                // variation masks them again.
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

    /**
     * Rebuilds the class spinner for a board position. Every call resets both ids to "0", so
     * changing the board discards an earlier class choice.
     */
    private void curriculumSelected(int position) {
        selectedCurriculumId = "0";
        selectedGradeId = "0";
        classNameList = new ArrayList<String>();
        classNameList.add("Class");
        if (position > 0) {
            // For example, position 2 selects curriculumList.get(1), and its grades become class
            // entries 1 to n after the "Class" placeholder.
            Board curriculum = curriculumList.get(position - 1);
            selectedCurriculumId = curriculum.getId() + "";
            gradeList = curriculum.getGradeList();
            for (Iterator<Grade> iterator = gradeList.iterator(); iterator.hasNext(); ) {
                Grade grade = iterator.next();
                classNameList.add(grade.getName());
            }
        }
        // A new adapter replaces the previous class entries each time.
        ArrayAdapter<String> adapterState = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, classNameList);
        spiClassList.setAdapter(adapterState);
    }

    public void signUpButtonClick(View view) {
        Utils.hideKeyboardOnLeavingScreen(StudentAddNewActivity.this, etPassword);
        // The checks run left to right and && stops at the first failure, so later checks are
        // skipped once one fails. Each check builds a fresh validator.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etName, "Name field is empty") &&
                    FormValidatorBuilder.buildAppFormValidator(this).isEmailIdValid(etEmail) &&
                    FormValidatorBuilder.buildAppFormValidator(this).isRegistrationPasswordValid(etPassword) &&
                    FormValidatorBuilder.buildAppFormValidator(this).isValidBoardSelected(getApplicationContext(), spiBoardList) &&
                    FormValidatorBuilder.buildAppFormValidator(this).isValidGradeSelected(getApplicationContext(),
                            spiClassList) && FormValidatorBuilder.buildAppFormValidator(this).isNameValid(etName)) {
            if (NetworkUtils.isConnected(StudentAddNewActivity.this)) {
                // The progress dialog stays up until one of the callbacks below ends the request.
                showProgressDialog("Signing up...");
                StudentManager studentManager = new StudentManager(StudentAddNewActivity.this);
                studentManager.setStudentCallback(this);
                StudentNewData studentInfo = new StudentNewData();
                studentInfo.setName(etName.getText().toString());
                studentInfo.setEmail(etEmail.getText().toString());
                studentInfo.setPassword(etPassword.getText().toString());
                studentInfo.setSignInType("1");
                studentInfo.setCurriculumId(selectedCurriculumId);
                studentInfo.setGradeId(selectedGradeId);
                UserManager userManager = new UserManager(StudentAddNewActivity.this);
                // The mobile number comes from the cached parent user; if reading the cache throws
                // IOException, the request is still sent without it.
                try {
                    studentInfo.setMobileNumber(userManager.getParentUserFromCache().getMobileNo());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The result comes back asynchronously through this activity's StudentCallBack
                // methods.
                studentManager.createStudent(studentInfo);
            } else {
                showToast("No internet connection");
            }
        }
    }

    @Override
    public void onStudentSuccess(Student student) {
        // When linking is requested, the progress dialog stays up and the screen waits for
        // onLinkingSuccess(Student).
        if (shouldLinkStudent) {
            linkStudentAccountToParentAcc(student);
        } else {
            Intent data = new Intent();
            // The caller reads the created student from the "Student" extra.
            data.putExtra("Student", student);
            setResult(Activity.RESULT_OK, data);
            hideProgressDialog();
            finish();
        }
    }

    /**
     * Builds a one-button dialog naming the student; the OK button only dismisses it.
     */
    private void showInfoMessage(Student student) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Sorry, could not add " + student.getName()
                + ".\nCurrently we provide insights for students of Class 6-12. Insights for other classes would be available soon in an upcoming release.\n")
                .setTitle("info");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
            }
        });

        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void linkStudentAccountToParentAcc(Student studentData) {
        // A new manager with this activity as callback, so the link outcome comes back through the
        // callbacks here.
        StudentManager studentManager = new StudentManager(StudentAddNewActivity.this);
        studentManager.setStudentCallback(StudentAddNewActivity.this);
        studentManager.linkStudentAccountToParentAcc(parentUserId, studentData);
    }

    @Override
    public void onLinkingSuccess() {
    }

    @Override
    public void onLinkingSuccess(Student student) {
        // Same result shape as the non-linking path, so the caller handles both the same way.
        Intent data = new Intent();
        data.putExtra("Student", student);
        setResult(Activity.RESULT_OK, data);
        hideProgressDialog();
        finish();
    }

    @Override
    public void onStudentFailed(String errorMsg) {
        // Sets a cancelled result but leaves the screen open, so the user can correct the input
        // and submit again.
        setResult(Activity.RESULT_CANCELED);
        showToast(errorMsg);
        hideProgressDialog();
    }

    @Override
    public void onSessionOut() {
        // Hides the dialog before signing out so it is not left on screen.
        hideProgressDialog();
        Utils.signOutUser(StudentAddNewActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils trackingUtils = new TrackingUtils(this);
        final HashMap<String,String> map = new HashMap<>();
        // The screen name depends on the link flag, and the request is sent on every resume, not
        // only the first.
        if(shouldLinkStudent){
            map.put("screenName", "register_account");
        }
        else{
            map.put("screenName", "initial_register_account");
        }
        map.put("userId", parentUserId);
        trackingUtils.sentTrackingRequest(map);
    }

}
