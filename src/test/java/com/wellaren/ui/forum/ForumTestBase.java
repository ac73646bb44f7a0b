/*
 * Launches MainActivity through Robolectric and drives the account card like a user, clicking rows
 * by label and filling the sign-in dialog. finishTasks then drains background tasks and
 * main-thread callbacks, so assertions see the settled UI.
 */
package com.wellaren.ui.forum;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sex.education.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Starts the app as its launcher does and drives it as a user, against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
	MainActivity activity;
	ApplicationContext appContext;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		appContext = (ApplicationContext) activity.getApplicationContext();
		finishTasks();
	}

	/** Waits for the background tasks started so far, then runs what they posted to the main thread. */
	static void finishTasks() throws Exception {
		// Repeated so that a task started by a posted callback is also drained, up to three
		// rounds.
		for (int i = 0; i < 3; i++) {
			FutureTask<Object> done = new FutureTask<Object>(() -> null);
			// The serial executor runs in order, so when this no-op ends, every task queued
			// earlier has done its background work.
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			// A task still running after 10 seconds fails the test with a TimeoutException.
			done.get(10, TimeUnit.SECONDS);
			// Runs the onPostExecute callbacks those tasks posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	<T> T fragment() {
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
	}

	View card() {
		return this.<android.support.v4.app.Fragment>fragment().getView();
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	void click(String label) throws Exception {
		// The card frame's first child is the view showCard added; its children are taken as rows.
		ViewGroup rows = (ViewGroup) ((ViewGroup) card()).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Every row containing the label is clicked, not just the first.
			if (texts(rows.getChildAt(i)).contains(label)) {
				rows.getChildAt(i).performClick();
			}
		}
		finishTasks();
	}

	void signIn(String userName, String password) throws Exception {
		click("Sign in");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Child 0 is the user name field and child 1 the password, in the order showSignInDialog
		// adds them.
		ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(userName);
		((EditText) fields.getChildAt(1)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finishTasks();
	}
}
