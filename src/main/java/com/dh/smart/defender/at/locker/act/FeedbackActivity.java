/*
 * Collects a description and an email address and sends them through FeedbackSender to the
 * feedback URL taken from the app config. The back row closes the form without sending anything.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.zennolix.AppConfigManager;
import org.zennolix.FeedbackSender;
import org.zennolix.LockScreenActivity;

public class FeedbackActivity extends LockScreenActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private EditText descEdit;
    private EditText emailEdit;
    private Button submitButton;

    private void submitFeedback() {
        // Both fields are sent exactly as typed, even when empty, and the extra field is set to an
        // empty string.
        String desc = descEdit.getText().toString();
        String email = emailEdit.getText().toString();
        FeedbackSender.FeedbackParams params = new FeedbackSender.FeedbackParams.Builder()
                .setContent(desc)
                .setEmail(email)
                .setExtra("")
                .build();
        // The form closes once the server has taken the feedback; on failure it stays open.
        FeedbackSender.send(this, AppConfigManager.getConfig(this).getProtocolUrl().getFeedback(), params,
                new FeedbackSender.SendCallback() {
                    @Override
                    public void onSuccess() {
                        // Finishing happens only in the success callback, so the typed text stays
                        // on screen while the send is pending.
                        finish();
                    }
                });
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        descEdit = (EditText) findViewById(R.id.feedback_desc);
        emailEdit = (EditText) findViewById(R.id.feedback_email);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected boolean usesStatusBarPadding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the back row and the submit button use this listener, and any other id is ignored.
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.feedback_submit) {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_feedback);
        initViews();
    }
}
