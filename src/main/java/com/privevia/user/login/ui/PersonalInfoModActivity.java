/*
 * Edits one profile field, chosen by the extras that startEdit puts on the intent. onCreate reads
 * the title, field key and current value, and it requires a stored user. initViews shows the radio
 * group when the key is "sex", and otherwise shows the text input with a hint matched to the key.
 * saveValue sends the key and value to modifyUserInfo. On success it stores the returned user and
 * finishes, so the profile screen rebinds on resume.
 */
package com.privevia.user.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.user.R;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.payment.PayProgressDialog;

public class PersonalInfoModActivity extends BaseActivity {

  private TextView titleText;
  private ImageView backButton;
  private View inputRow;
  private EditText valueInput;
  private RadioGroup sexGroup;
  private RadioButton maleButton;
  private RadioButton femaleButton;
  private Button saveButton;

  /**
   * Comes from extra_modtype. It picks the input mode and hint, and it is sent as the field name
   * in modifyUserInfo.
   */
  private String modType;
  private String modValue;
  private String title;
  private UserDO currentUser;
  /**
   * Holds 1 or 2 once a radio button is checked. Its starting value comes from the stored user in
   * initViews. It replaces the text input only when modType is "sex".
   */
  private int sex;

  /**
   * For "sex" the number is turned into text, for example 1 becomes "1", so the empty check never
   * stops it. Other keys with empty text get a toast and nothing is sent. Once shown, the progress
   * dialog is dismissed on success, on error and when no user is stored.
   */
  private void saveValue() {
    String value = valueInput.getText().toString();
    if ("sex".equals(modType)) {
      value = String.valueOf(sex);
    }
    if (TextUtils.isEmpty(value)) {
      ToastUtil.showToast("修改内容不能为空");
    } else {
      final PayProgressDialog progressDialog = new PayProgressDialog(this);
      progressDialog.setTitle("");
      progressDialog.show();
      // Rereads the user at save time, so a logout since onCreate closes the dialog and sends
      // nothing.
      UserDO user = LoginManager.getCurrentUser();
      if (user == null) {
        progressDialog.dismiss();
        return;
      }
      UserApi api = new UserApi();
      api.modifyUserInfo(
          user.id,
          modType,
          value,
          new UserApi.ResultCallback<UserDO>() {
            @Override
            public void onSuccess(UserDO result) {
              progressDialog.dismiss();
              LoginManager.saveUser(result);
              ToastUtil.showToast("修改成功");
              finish();
            }

            @Override
            public void onError(int resultCode, String msg) {
              progressDialog.dismiss();
              ToastUtil.showToast(msg);
            }
          });
    }
  }

  private void initViews() {
    backButton = findViewById(R.id.iv_back);
    backButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
    titleText = findViewById(R.id.tv_title);
    titleText.setText(title);
    maleButton = findViewById(R.id.rb_male);
    femaleButton = findViewById(R.id.rb_female);
    sexGroup = findViewById(R.id.rg_sex);
    sexGroup.setOnCheckedChangeListener(
        new RadioGroup.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to the code the server receives: rb_male gives 1 and
            // rb_female gives 2.
            if (checkedId == R.id.rb_male) {
              sex = 1;
            } else if (checkedId == R.id.rb_female) {
              sex = 2;
            }
          }
        });
    inputRow = findViewById(R.id.layout_input);
    valueInput = findViewById(R.id.et_value);
    valueInput.setText(modValue);
    saveButton = findViewById(R.id.btn_save);
    saveButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            saveValue();
          }
        });
    // Sets a hint only for the four text keys; any other key keeps the layout's default hint.
    if ("address".equals(modType)) {
      valueInput.setHint("地址");
    } else if ("wechat".equals(modType)) {
      valueInput.setHint("微信号");
    } else if ("email".equals(modType)) {
      valueInput.setHint("修改邮箱");
    } else if ("nickname".equals(modType)) {
      valueInput.setHint("昵称");
    }
    if ("sex".equals(modType)) {
      sexGroup.setVisibility(View.VISIBLE);
      sex = currentUser.getSex();
      // Any stored value other than 1 checks the female button. The checked-change listener then
      // sets sex to 2, so a stored 0, for example, would be saved as 2.
      if (sex == 1) {
        maleButton.setChecked(true);
      } else {
        femaleButton.setChecked(true);
      }
    } else {
      inputRow.setVisibility(View.VISIBLE);
      valueInput.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_info_mod);
    StatusBarUtil.makeTransparent(this);
    StatusBarUtil.setLightMode(this, true);
    title = getIntent().getStringExtra("extra_modtitle");
    modType = getIntent().getStringExtra("extra_modtype");
    modValue = getIntent().getStringExtra("extra_modvalue");
    currentUser = LoginManager.getCurrentUser();
    if (currentUser == null) {
      finish();
      ToastUtil.showToast("请先登录");
      return;
    }
    initViews();
  }

  /**
   * The extra keys here must match the ones onCreate reads. A null value simply leaves the input
   * empty.
   */
  public static void startEdit(
      Context context, String title, String name, String value) {
    Intent intent = new Intent(context, PersonalInfoModActivity.class);
    intent.putExtra("extra_modtitle", title);
    intent.putExtra("extra_modtype", name);
    intent.putExtra("extra_modvalue", value);
    context.startActivity(intent);
  }
}
