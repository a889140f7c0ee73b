/*
 * Robolectric tests of StudentAddNewActivity, the form that creates a new student account and
 * links it to a parent. The first test walks the whole chain. The dashboard opens
 * StudentAddActivity, whose "CREATE A NEW STUDENT ACCOUNT" button opens the form, and each result
 * is passed one level up with receiveResult. form opens the screen on its own for parent 102, and
 * fill types the fields and picks both spinners, so a test can refill the same form between taps.
 */
package com.quavodor.parent.account;

import static com.quavodor.parent.account.StudentAddActivityTest.dashboard;
import static com.quavodor.parent.account.StudentAddActivityTest.signIn;
import static com.quavodor.parent.account.StudentAddActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.StudentAddActivity;
import com.quavodor.parent.account.controller.StudentAddNewActivity;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class StudentAddNewActivityTest extends BackendTest {

    /**
     * Parent 102 has no pupils at the start, which the last check of the invalid-input test relies
     * on.
     */
    private StudentAddNewActivity form(String name, String email, String password, int board, int grade) {
        StudentAddNewActivity form = Robolectric.buildActivity(StudentAddNewActivity.class,
                new Intent().putExtra("parentUserId", "102").putExtra("intent_extra_link_student_key", true)).setup().get();
        fill(form, name, email, password, board, grade);
        return form;
    }

    private static void fill(StudentAddNewActivity form, String name, String email, String password, int board, int grade) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etEmailId)).setText(email);
        ((EditText) form.findViewById(R.id.etPassword)).setText(password);
        ((Spinner) form.findViewById(R.id.boardList)).setSelection(board);
        // A spinner's selection reaches its listener through the main looper, so idling runs it
        // now. Choosing a board changes the class list, so this must happen before the class is
        // picked, or the grade index would land in the old board's list.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.classList)).setSelection(grade);
        // Runs the class selection's listener before the caller taps the button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardAddsANewStudentAccount() throws Exception {
        DashBoardActivity dashboard = dashboard(signIn("asha.rao", "asha1234"));
        dashboard.onAddAnAccountClick();
        ShadowActivity.IntentForResult openLogin = shadowOf(dashboard).getNextStartedActivityForResult();
        StudentAddActivity login = Robolectric.buildActivity(StudentAddActivity.class, openLogin.intent).setup().get();
        tap(login, "CREATE A NEW STUDENT ACCOUNT");
        ShadowActivity.IntentForResult openForm = shadowOf(login).getNextStartedActivityForResult();
        StudentAddNewActivity form = Robolectric.buildActivity(StudentAddNewActivity.class, openForm.intent).setup().get();

        // ICSE (board 2) lists its own five classes, not the first board's seven.
        Spinner classes = (Spinner) form.findViewById(R.id.classList);
        fill(form, "Meera Rao", "meera.rao@example.com", "meera123", 2, 5);
        // Index 0 of each spinner is the "not chosen" entry that the invalid-input test refuses.
        // So board 2 lists six entries, and grade index 5 is "Class 10".
        assertEquals(6, classes.getAdapter().getCount());
        assertEquals("Class 10", classes.getSelectedItem());
        tap(form, "CREATE ACCOUNT");
        waitFor(form::isFinishing);

        // The form returns the new Student under "Student", and its id is the one the server gave
        // the account.
        String uid = ((Student) shadowOf(form).getResultIntent().getSerializableExtra("Student")).getId();
        // Through the dashboard the form links to Asha (101), not to the 102 that form() uses.
        assertTrue(server.pupils("101").contains(uid));
        Map<String, String> meera = server.user(uid);
        assertEquals("meera.rao@example.com", meera.get("email"));
        // The board chosen at index 2 is stored as curriculum_id "2", and "Class 10" as grade_id
        // "10".
        assertEquals("2", meera.get("curriculum_id"));
        assertEquals("10", meera.get("grade_id"));
        // The mobile number is not one of the typed fields.
        assertEquals("919800000001", meera.get("mobile"));

        // The add screen forwards the form's result and finishes. Its own result then goes to the
        // dashboard, which greets the new child by name.
        shadowOf(login).receiveResult(openForm.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(login.isFinishing());
        shadowOf(dashboard).receiveResult(openLogin.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("Meera Rao added", ShadowToast.getTextOfLatestToast());
        ParentUser relaunched = (ParentUser) shadowOf(dashboard).getNextStartedActivity().getSerializableExtra("parent");
        // The new child is appended, so it is the last in the relaunched parent's list.
        assertEquals(uid, relaunched.getChildStudentList().get(relaunched.getChildStudentList().size() - 1).getId());
    }

    @Test
    public void invalidInputShowsEachChecksMessageAndSendsNothing() throws Exception {
        // Each refill repairs the previous error and breaks the next check, so the messages appear
        // in the order the form checks: empty name, email, password length, board, class, then a
        // name with a digit.
        StudentAddNewActivity form = form("", "x@example.com", "secret1", 1, 1);
        tap(form, "CREATE ACCOUNT");
        assertEquals("Name field is empty", ((EditText) form.findViewById(R.id.etName)).getError().toString());

        fill(form, "Tara", "tara@", "secret1", 1, 1);
        tap(form, "CREATE ACCOUNT");
        assertEquals("Please enter a valid email id", ((EditText) form.findViewById(R.id.etEmailId)).getError().toString());

        fill(form, "Tara", "tara@example.com", "abc", 1, 1);
        tap(form, "CREATE ACCOUNT");
        assertEquals("Password must be at least 6 characters", ((EditText) form.findViewById(R.id.etPassword)).getError().toString());

        // Board and class index 0 are refused with a toast rather than a field error.
        fill(form, "Tara", "tara@example.com", "secret1", 0, 0);
        tap(form, "CREATE ACCOUNT");
        assertEquals("Please select a board", ShadowToast.getTextOfLatestToast());

        fill(form, "Tara", "tara@example.com", "secret1", 3, 0);
        tap(form, "CREATE ACCOUNT");
        assertEquals("Please select a class", ShadowToast.getTextOfLatestToast());

        fill(form, "Tara 2", "tara@example.com", "secret1", 3, 1);
        tap(form, "CREATE ACCOUNT");
        // The letters-only name rule is reported only after board and class both pass.
        assertEquals("Name should contain only letters and spaces", ((EditText) form.findViewById(R.id.etName)).getError().toString());
        assertFalse(form.isFinishing());
        // No refused attempt reached the server, so parent 102 still has no pupils.
        assertTrue(server.pupils("102").isEmpty());
    }
}
