/*
 * Checks and submits a password change. onViewCreated binds the three fields and the confirm
 * button. onClick checks that both passwords are filled and that the new one matches its
 * confirmation; if not, it shows a dialog and stops. A valid form is posted as CHANGE_PASSWORD,
 * with the user id in the query string and the passwords in the body. When the reply's result is
 * "1" the fragment toasts and finishes the activity; any other reply shows the server's message.
 */
package com.alrolix.supervise.gty.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alrolix.supervise.gty.BaseFragment;
import com.alrolix.supervise.gty.FragmentAction;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.SystemConfig;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;

import org.json.JSONObject;

/**
 * 修改密码: the old password and the new one twice, sent to the server.
 */
@FragmentAction(action = SuperviseIntent.ACTION_CHANGE_PASSWORD)
public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findViewAutoConvert takes the field type, so these views are cast to EditText.
        mOldPassword = findViewAutoConvert(view, R.id.old_password);
        mNewPassword = findViewAutoConvert(view, R.id.new_password);
        mConfirmPassword = findViewAutoConvert(view, R.id.confirm_password);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        // Only the old and new passwords are checked for emptiness. An empty confirmation then
        // fails the match check below, because the new password is known to be non-empty.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            createDialog("请输入原密码和新密码").show();
            return;
        }
        // Example: a new password "abc" with confirmation "abd" stops here with a mismatch dialog,
        // and nothing is sent.
        if (!newPassword.equals(mConfirmPassword.getText().toString())) {
            createDialog("两次输入的新密码不一致").show();
            return;
        }
        InvokeParams params = new InvokeParams(ServiceType.CHANGE_PASSWORD);
        // getLoginedUser falls back to the latest saved user, so this is that user's id when no
        // login happened in this process.
        params.addQueryStringParameter("yhid", SystemConfig.getInstance().getLoginedUser().getUserId());
        params.addBodyParameter("oldPassword", oldPassword);
        params.addBodyParameter("newPassword", newPassword);
        new HttpTask(getActivity(), "正在提交...").executePost(params, true, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject response) {
                // A missing result gives "" from optString, which counts as a failure.
                if ("1".equals(response.optString("result"))) {
                    toast("密码修改成功");
                    getActivity().finish();
                } else {
                    // The server's message field is shown as it is; when it is missing, optString
                    // gives empty dialog text.
                    createDialog(response.optString("message")).show();
                }
            }
        });
    }
}
