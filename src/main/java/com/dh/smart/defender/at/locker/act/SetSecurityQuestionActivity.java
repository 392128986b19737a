/*
 * Either stores a security question and answer (SET) or checks a typed answer against the stored
 * one (ANSWER); the "EXTRA_QUESTION_TYPE" extra chooses the mode. onCreate reads the extras, wires
 * the views, then populate loads the question list from resources. In ANSWER mode populate also
 * loads the saved question index and answer. A correct answer opens SetPwdActivity for a result,
 * passing the same "TYPE_FROM", and this screen closes when the matching code comes back. The
 * toolbar and back key both leave through exitPage.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevik.applock.Iterface.IPop;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;

import org.zennolix.CryptoUtils;
import org.zennolix.InputUtils;
import org.zennolix.LockScreenActivity;
import org.zennolix.OptionPopDialog;

public class SetSecurityQuestionActivity extends LockScreenActivity {

    /**
     * Only ordinals travel in the intent extra: SET is 0 and ANSWER is 1.
     */
    public enum QUESTION_TYPE{
        SET,
        ANSWER
    }

    private Toolbar toolbar;
    private EditText answerInput = null;
    private Button submitButton = null;

    private String[] questions = null;
    private int questionType = QUESTION_TYPE.SET.ordinal();
    /**
     * Index into questions. In ANSWER mode it comes from preferences and must lie within the
     * array.
     */
    private int selectedIndex = 0;
    /**
     * Filled only in ANSWER mode; checkAnswer compares it with an MD5 hex digest.
     */
    private String savedAnswer = null;
    private int fromType = 0;

    TextView questionText;
    OptionPopDialog questionDialog;

    private View dropView;

    IPop selectListener= new IPop() {
        @Override
        public void onSelect(int pos) {
            // Only SET mode changes the choice. In ANSWER mode a pick from the one-item dialog is
            // ignored and the saved question is shown again.
            if(questionType == QUESTION_TYPE.SET.ordinal()) selectedIndex = pos;
            questionText.setText(questions[selectedIndex]);
        }
    };

    private void readIntentExtras(Intent intent) {
        // A missing extra means SET mode with the normal entry source.
        questionType = intent.getIntExtra("EXTRA_QUESTION_TYPE", QUESTION_TYPE.SET.ordinal());
        fromType = intent.getIntExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
        if(questionType == QUESTION_TYPE.ANSWER.ordinal()){

        }
    }

    private void initViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        questionText = (TextView) findViewById(R.id.select_tv);
        answerInput = (EditText) findViewById(R.id.question_answer);
        submitButton = (Button) findViewById(R.id.question_submit);

        dropView = findViewById(R.id.drop_iv);

        questionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(questionType == QUESTION_TYPE.SET.ordinal()) {
                    questionDialog = new OptionPopDialog(SetSecurityQuestionActivity.this, questions,
                            selectListener, selectedIndex);
                }else if(questionType == QUESTION_TYPE.ANSWER.ordinal()) {
                    // ANSWER mode offers only the saved question as a one-entry list, so it cannot
                    // be changed.
                    final String[] displayQuestion = { questions[selectedIndex]};
                    questionDialog = new OptionPopDialog(SetSecurityQuestionActivity.this, displayQuestion,
                            selectListener, selectedIndex);
                }
                questionDialog.show();
            }
        });

        dropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(questionType == QUESTION_TYPE.SET.ordinal()) {
                    questionDialog = new OptionPopDialog(SetSecurityQuestionActivity.this, questions,
                            selectListener, selectedIndex);
                }else if(questionType == QUESTION_TYPE.ANSWER.ordinal()) {
                    final String[] displayQuestion = { questions[selectedIndex]};
                    questionDialog = new OptionPopDialog(SetSecurityQuestionActivity.this, displayQuestion,
                            selectListener, selectedIndex);
                }
                questionDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast.
                if(!TextUtils.isEmpty(answerInput.getText())) {
                    if(questionType == QUESTION_TYPE.SET.ordinal()) {
                        saveAnswer();
                    }else if(questionType == QUESTION_TYPE.ANSWER.ordinal()) {
                        if(checkAnswer()) {
                            Intent intent = new Intent(SetSecurityQuestionActivity.this, SetPwdActivity.class);
                            intent.putExtra("TYPE_FROM", fromType);
                            // The request code matches the result SetPwdActivity sets for this
                            // source (9000 for an outside reset, 1000 otherwise), so
                            // onActivityResult can pair them.
                            if (fromType == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal()) {
                                startActivityForResult(intent, 9000);
                            } else
                                startActivityForResult(intent, 1000);
                        }else{
                            Toast.makeText(SetSecurityQuestionActivity.this,
                                    getResources().getString(R.string.wrong_answer),
                                    Toast.LENGTH_SHORT).show();
                            // A wrong answer clears the field for another try.
                            answerInput.setText("");
                        }
                    }
                }else{
                    Toast.makeText(SetSecurityQuestionActivity.this,
                            getResources().getString(R.string.set_security_question_empty),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    private void exitPage() {
        if(fromOutReset) {
            finish();
            // In this case, after finishing, the locker service is started with the
            // show-last-locked action.
            LockerService.start(SetSecurityQuestionActivity.this,
                    LockerService.SHOW_LAST_LOCKED_TOPVIEW_ACTION, null);
        } else {
            finish();
        }
    }

    private void populate() {
        // The array must be loaded before the index is applied at the end of this method.
        questions = getResources().getStringArray(R.array.security_questions);
        if(questionType == QUESTION_TYPE.SET.ordinal()) {
            submitButton.setText(getResources().getText(R.string.question_set_ok));
        }else if(questionType == QUESTION_TYPE.ANSWER.ordinal()){
            loadSavedQuestion();
            submitButton.setText(getResources().getText(R.string.question_submit));
        }
        // Runs after loadSavedQuestion, so ANSWER mode shows the saved question.
        questionText.setText(questions[selectedIndex]);
    }

    private void saveAnswer() {
        final String answer = InputUtils.textOf(answerInput.getText());
        // The plain text goes to setSecurityQuestion; checkAnswer later compares an MD5 hex digest
        // with what getSecurityQuestion returns.
        PreferenceManager.getInstance().setSecurityQuestion(answer);
        PreferenceManager.getInstance().setSecurityChosenQuestion(selectedIndex);
        // Also records which entry source set the question.
        PreferenceManager.getInstance().setSetQuestionFrom(fromType);
        Toast.makeText(this, getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    // The stored answer is a hash, so the typed answer is hashed before comparing.
    private boolean checkAnswer() {
        boolean passed = false;
        // With no saved answer, nothing passes.
        if(!TextUtils.isEmpty(savedAnswer)) {
            final String answer = CryptoUtils.md5Hex(InputUtils.textOf(answerInput.getText()));
            if (savedAnswer.equals(answer)) {
                passed = true;
            }
        }
        return passed;
    }

    private void loadSavedQuestion() {

        savedAnswer = PreferenceManager.getInstance().getSecurityQuestion();
        selectedIndex = PreferenceManager.getInstance().getSecurityChosenQuestion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching pair closes this screen. Request 1000 with result 9000, or a plain
        // cancel, leaves it open for another attempt.
        if((requestCode == 1000 && resultCode == 1000)
                || (requestCode == 9000 && resultCode == 9000)) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_security_question);
        readIntentExtras(this.getIntent());
        initViews();
        populate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed: exitPage runs and true is returned. Other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
