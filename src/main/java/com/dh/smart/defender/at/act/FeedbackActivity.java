/*
 * Collects a feedback description and an email, checks them in order and sends them to the
 * feedback URL from the app config. The submit button is the only trigger, and the success
 * callback shows a toast and closes the page.
 */
package com.dh.smart.defender.at.act;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dh.smart.defender.R;

import org.zennolix.BaseCheckActivity;
import org.zennolix.ToastUtils;
import org.zennolix.ValidationUtils;
import org.zennolix.FeedbackSender;
import org.zennolix.AppBizHandler;
import org.zennolix.AppConfigManager;

public class FeedbackActivity extends BaseCheckActivity implements View.OnClickListener {
    private EditText descriptionEdit;
    private EditText emailEdit;
    private Button submitButton;
    private AppBizHandler bizHandler;

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    /**
     * Must run after setContentView, since every view here comes from findViewById on that layout.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleText());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        descriptionEdit = (EditText) findViewById(R.id.feedback_desc);
        emailEdit = (EditText) findViewById(R.id.feedback_email);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        // The activity itself handles the click and dispatches on the view id in onClick.
        submitButton.setOnClickListener(this);


    }

    public String getTitleText() {
        return getResources().getText(R.string.dw_fb).toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_feedback);
        initViews();
        bizHandler = new AppBizHandler(getApplication());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, such as the home arrow set in initViews, closes the page.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first failing check wins: an empty description is reported before anything about the
     * email, and an empty or a malformed email both show the same not-email message.
     */
    private void submitFeedback() {
        String description = descriptionEdit.getText().toString();
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(description)) {
            ToastUtils.showToast(this, R.string.lbl_feedback_no_empty);
        } else if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(this, R.string.lbl_feedback_not_email);
        } else if (!ValidationUtils.isValidEmail(email)) {
            ToastUtils.showToast(this, R.string.lbl_feedback_not_email);
        } else {
            // The extra field is always sent as an empty string.
            FeedbackSender.FeedbackParams feedbackParamsBuilder = new FeedbackSender.FeedbackParams.Builder()
                    .setContent(description)
                    .setEmail(email)
                    .setExtra("")
                    .build();

            FeedbackSender.send(this,
                    AppConfigManager.getConfig(this).getProtocolUrl().getFeedback(),
                    feedbackParamsBuilder,
                    new FeedbackSender.SendCallback() {
                        // Only success is handled here: a toast is shown and the page closes,
                        // discarding the typed text.
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast(FeedbackActivity.this, R.string.lbl_feedback_success);
                            FeedbackActivity.this.finish();
                        }
                    });
        }
    }
}
