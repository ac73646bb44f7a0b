/*
 * Lets the user write a message to a forum user and sends it through the shared ForumManager.
 * Recipient and subject come prefilled from the starting intent's extras. A click on send checks
 * the fields and posts the message on a background task. On success the screen closes with
 * RESULT_OK; otherwise it shows the forum's error and stays open.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sex.education.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.TaskBase;

/**
 * Writes a new message to a forum user and sends it.
 */
public final class ForumNewMessageActivity extends ActionBarActivity implements View.OnClickListener {
	private EditText recipientView;
	private EditText subjectView;
	private EditText bodyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_new_message);
		recipientView = (EditText) findViewById(R.id.recipient);
		subjectView = (EditText) findViewById(R.id.subject);
		bodyView = (EditText) findViewById(R.id.body);
		recipientView.setText(getIntent().getStringExtra("ARG_USER_NAME"));
		subjectView.setText(getIntent().getStringExtra("ARG_SUBJECT"));
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final String recipient = recipientView.getText().toString();
		final String subject = subjectView.getText().toString();
		final String body = bodyView.getText().toString();
		// Subject may be empty; only recipient and body are required, and a missing one stops here
		// with no request.
		if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(body)) {
			Toast.makeText(this, R.string.fill_in, Toast.LENGTH_LONG).show();
			return;
		}
		final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		// Without the extra the id is 0, which gives an empty account with no token from
		// ForumManager.getAccount.
		final Long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		new TaskBase() {
			@Override
			protected Object doInBackground() throws Exception {
				return appContext.forumManager.sendMessage(moduleId, recipient, subject, body);
			}

			@Override
			protected void onPostExecute(Object result) {
				ServiceResult<?> serviceResult = (ServiceResult<?>) result;
				// A null result means the call threw and TaskBase logged it.
				if (serviceResult != null && serviceResult.success) {
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ForumNewMessageActivity.this, ServiceResult.messageOf(serviceResult, appContext),
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
