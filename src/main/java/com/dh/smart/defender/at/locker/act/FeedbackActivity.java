package com.dh.smart.defender.at.locker.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.zennolix.LockScreenActivity;
import org.zennolix.ResourceIds;

/**
 * Feedback form with description and email fields; the back layout closes it.
 */
public class FeedbackActivity extends LockScreenActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private EditText descEdit;
    private EditText emailEdit;
    private Button submitButton;

    private void submitFeedback() {
        String desc = descEdit.getText().toString();
        String email = emailEdit.getText().toString();

    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(ResourceIds.id.rl_back);
        descEdit = (EditText) findViewById(ResourceIds.id.feedback_desc);
        emailEdit = (EditText) findViewById(ResourceIds.id.feedback_email);
        submitButton = (Button) findViewById(ResourceIds.id.feedback_submit);
        // Only back and submit are clickable; both go to this activity's onClick.
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected boolean usesStatusBarPadding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Back and submit share one listener and are told apart by view id.
        int id = v.getId();
        if (id == ResourceIds.id.rl_back) {
            finish();
        } else if (id == ResourceIds.id.feedback_submit) {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.locker_activity_feedback);
        initViews();
    }
}
