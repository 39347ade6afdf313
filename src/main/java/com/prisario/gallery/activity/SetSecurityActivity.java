/*
 * Sets, resets or checks the security question and answer kept in AppConfig. Check mode shows the
 * stored question read-only and, on a correct answer, opens SetPasswordActivity in reset mode.
 * Reset and first set let the user type a question or pick one from a dropdown popup, then store
 * both strings and post SecuritySetFinishEvent. The dropdown list is built once, on first open,
 * and its last entry means typing a custom question. selectedIndex links the dropdown choice to
 * the checks in saveSecurity.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import util.DensityUtils;
import util.KeyboardUtil;
import util.ScreenUtils;
import util.ToastUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;
import event.SecuritySetFinishEvent;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.PasswordEncoder;
import helper.AppConfig;
import util.AppConfig2;

import bus.Subscribe;

import resources.ArrayRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.ResourceIds;
import resources.StringRes;

public class SetSecurityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to the question field; confirmInput is bound to the answer field.
     */
    private EditText passwordInput;
    private EditText confirmInput;
    private ImageView dropdownButton;
    private PopupWindow dropdownPopup;
    private boolean isResetMode;
    private boolean isCheckMode;
    /**
     * Stays -1 until a dropdown pick. Any other value means the popup, and so questionAdapter,
     * already exists.
     */
    private int selectedIndex = -1;

    /**
     * Null until showDropdown first runs.
     */
    private ArrayAdapter questionAdapter;

    public static void startCheck(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }

    public static void startReset(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        isResetMode = getIntent().getBooleanExtra("reset", false);
        isCheckMode = getIntent().getBooleanExtra("check", false);
        setupViews();
    }

    private void setupViews() {
        CustomToolbarLayout customToolbarLayout = findViewById(ResourceIds.toolbarLayout);
        customToolbarLayout.setup(this, StringRes.setSecurityQuestion);
        TextView multipleQuestionTipView = findViewById(ResourceIds.multipleQuestionTip);
        passwordInput = findViewById(ResourceIds.questionInput);
        dropdownButton = findViewById(ResourceIds.questionDropdown);
        dropdownButton.setOnClickListener(this);
        confirmInput = findViewById(ResourceIds.answerInput);
        findViewById(ResourceIds.saveButton).setOnClickListener(this);
        TextView questionView = findViewById(ResourceIds.questionLabel);
        // Check mode fixes the question field to the stored question and hides the dropdown and
        // tip, so only the answer can be typed.
        if (isCheckMode) {
            customToolbarLayout.setTitle(getString(StringRes.checkSecurityQuestion));
            questionView.setText(StringRes.answerQuestionHint);
            passwordInput.setText(AppConfig.getInstance().getSecurityQuestion());
            passwordInput.setEnabled(false);
            passwordInput.setFocusable(false);
            dropdownButton.setVisibility(View.GONE);
            multipleQuestionTipView.setVisibility(View.GONE);
        } else {
            int titleId = StringRes.setSecurityQuestion;
            if (isResetMode) {
                titleId = StringRes.resetSecurityQuestion;
            } else {
                passwordInput.setText(StringRes.defaultSecurityQuestion);
                passwordInput.clearFocus();
                confirmInput.requestFocus();
            }
            customToolbarLayout.setTitle(getString(titleId));
            questionView.setText(StringRes.setQuestionHint);
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activitySetSecurity;
    }

    /**
     * Copies the built-in questions and, if a non-empty stored question is not among them, inserts
     * it just before the last entry. For example, with five built-ins and a stored custom
     * question, the list has six items: the custom one at index 4 and the former last entry at
     * index 5. If the stored question is already in the array, the list is just the built-ins.
     */
    private List loadQuestions() {
        String[] questions = getResources().getStringArray(ArrayRes.securityQuestions);
        List list = new ArrayList<>(Arrays.asList(questions));
        String safetyQuestions = AppConfig.getInstance().getSecurityQuestion();
        if (!TextUtils.isEmpty(safetyQuestions)) {
            boolean repeat = false;
            for (String current : questions) {
                if (current.equals(safetyQuestions)) {
                    repeat = true;
                    break;
                }
            }

            if (!repeat) {
                list.add(questions.length - 1, safetyQuestions);
            }
        }
        return list;
    }

    private void showDropdown() {
        KeyboardUtil.hideKeyboard(passwordInput, this);

        // Built once and reused, so its list reflects the stored question as it was at first open.
        if (dropdownPopup == null) {
            ListView listView = new ListView(this);
            listView.setDividerHeight(0);
            questionAdapter = new ArrayAdapter(this, LayoutRes.itemSecurityQuestion, loadQuestions());
            listView.setAdapter(questionAdapter);
            // The width is the screen minus the dropdown button and 18 dp on each side. For
            // example, 1080 − 96 − 2×54 = 876 px at density 3. Height -2 is WRAP_CONTENT, and true
            // makes the popup focusable.
            int point = dropdownButton.getMeasuredWidth();
            int margin = DensityUtils.dp2px(this, 18.0F);
            point = ScreenUtils.getScreenWidth(this) - point - margin * 2;
            dropdownPopup = new PopupWindow(listView, point, -2, true);
            dropdownPopup.setBackgroundDrawable(ThemeManager.getInstance().getTheme().getPopupBackground());
            dropdownPopup.setTouchable(true);
            dropdownPopup.setOutsideTouchable(true);

            // Dismissal undoes the 0.8 dimming applied below.
            dropdownPopup.setOnDismissListener(() -> restoreWindowAlpha());
            listView.setOnItemClickListener((parent, itemView, index, id) -> onQuestionSelected(parent, itemView, index, id));
        }

        setWindowAlpha(0.8F);
        dropdownPopup.showAsDropDown(passwordInput);
    }

    /**
     * Any entry but the last copies its text into the question field and moves focus to the
     * answer. The last entry clears the field and focuses it for typing.
     */
    private void onQuestionSelected(AdapterView parent, View itemView, int index, long id) {
        dropdownPopup.dismiss();
        selectedIndex = index;
        if (index != questionAdapter.getCount() - 1) {
            passwordInput.setText((CharSequence) questionAdapter.getItem(index));
            passwordInput.clearFocus();
            confirmInput.requestFocus();
        } else {
            confirmInput.clearFocus();
            passwordInput.requestFocus();
            passwordInput.setText("");
        }
    }

    private void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0F);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The skip item's action view is sent here by onPrepareOptionsMenu; both ids close the
        // screen through AndroidUtil.end.
        if (id == ResourceIds.backButton || id == ResourceIds.menuSkip) {
            AndroidUtil.end(this);
        } else if (id == ResourceIds.questionDropdown) {
            showDropdown();
        } else if (id == ResourceIds.saveButton) {
            saveSecurity();
        }
    }

    /**
     * Both inputs are used as typed. PasswordEncoder.normalize only serves the emptiness tests, so
     * stored and compared values keep the raw text.
     */
    private void saveSecurity() {
        String questionStr = passwordInput.getText().toString();
        String answerStr = confirmInput.getText().toString();
        if (isCheckMode) {
            String answer = AppConfig.getInstance().getSecurityAnswer();
            if (TextUtils.isEmpty(PasswordEncoder.normalize(answerStr))) {
                ToastUtils.show(this, StringRes.answerEmpty);
                return;
            }
            // Compares the raw input with the stored answer by exact string equality.
            if (!answerStr.equals(answer)) {
                ToastUtils.show(this, StringRes.answerIncorrect);
                return;
            }
            SetPasswordActivity.startReset(this);
        } else {
            // The question is tested for emptiness only when it was typed freely: no pick yet, or
            // the last entry. When selectedIndex is -1, the short-circuit skips questionAdapter,
            // which may still be null.
            if ((selectedIndex == -1 || selectedIndex == questionAdapter.getCount() - 1) && TextUtils.isEmpty(PasswordEncoder.normalize(questionStr))) {
                ToastUtils.show(this, StringRes.questionEmpty);
                return;
            }
            if (TextUtils.isEmpty(PasswordEncoder.normalize(answerStr))) {
                ToastUtils.show(this, StringRes.answerEmpty);
                return;
            }

            AppConfig.getInstance().setSecurityQuestion(questionStr);
            AppConfig.getInstance().setSecurityAnswer(answerStr);
            AppConfig2.showPrivacyTip = false;
            EventBus.getInstance().post(SecuritySetFinishEvent.create());
            int message;
            // Reset sets no result; the first-set flow returns -1 (RESULT_OK) to its caller.
            if (isResetMode) {
                message = StringRes.securityQuestionReset;
            } else {
                setResult(-1);
                message = StringRes.securityQuestionSaved;
            }
            ToastUtils.show(this, message);
        }

        // Reached after a correct check answer or a save; each failed check returns early and
        // keeps the screen open.
        KeyboardUtil.hideKeyboard(passwordInput, this);
        KeyboardUtil.hideKeyboard(confirmInput, this);
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivate();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first so nothing stays from an earlier pass. The skip item appears only while
        // the stored flag is set, and the flag is cleared at once, so later passes leave the menu
        // empty.
        menu.clear();
        if (AppConfig.getInstance().isShowSkipSecurity()) {
            getMenuInflater().inflate(MenuRes.menuSetSecurity, menu);
            AppConfig.getInstance().setShowSkipSecurity(false);

            MenuItem skipItem = menu.findItem(ResourceIds.menuSkip);
            skipItem.getActionView().setOnClickListener(this);
        }
        return true;
    }
}
