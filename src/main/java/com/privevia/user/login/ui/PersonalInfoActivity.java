/*
 * Shows the logged-in user's profile and sends each edit to a dedicated screen. onCreate checks
 * the login, binds the views and clears the crop file. onResume then rereads the user from
 * LoginManager, so values saved by the editor screens show up when the user returns. Tapping the
 * avatar runs this chain: a permission dialog, an image picker, onActivityResult, a square uCrop,
 * and an upload of cropFile. The delete-account row asks for confirmation, then deletes the
 * account on the server and clears the stored login.
 */
package com.privevia.user.login.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.permission2.PermissionDialog;
import com.privevia.assemble.permission2.PermissionResultCallback;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.views.dialog.CommonDialog;
import com.privevia.user.R;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/** 个人信息界面 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

  private ImageView backButton;
  private ImageView avatarView;
  private TextView nicknameText;
  private TextView phoneText;
  private TextView sexText;
  private TextView wechatText;
  private TextView addressText;
  private TextView emailText;
  private TextView channelText;

  private View phoneRow;
  private View passwordRow;
  private View phoneDivider;
  private View passwordDivider;
  private View nicknameRow;
  private View wechatRow;
  private View emailRow;
  private View sexRow;
  private View addressRow;
  private View channelRow;
  private View logoutRow;

  /**
   * Set in onCreate and reloaded by bindUserInfo on each resume. The click handlers read its
   * fields directly.
   */
  private UserDO currentUser;
  /**
   * Fixed path in the cache directory. startCrop names it as the crop destination, and
   * handleCropResult uploads that same file, so both need onCreate to have set it first.
   */
  private File cropFile;

  /**
   * Static, so it affects every later instance until it is changed. initViews reads it once: when
   * true, the phone and password rows and their dividers are GONE.
   */
  public static boolean hideEditableRows = false;

  /**
   * Only the positive button reaches logout. The negative button just closes the dialog and leaves
   * the account untouched.
   */
  private void showLogoutDialog() {
    CommonDialog dialog = new CommonDialog(this);
    dialog.setTitle("注销账号");
    dialog.setMessage("注销账号后无法重新找回，跟账号相关的所有用户信息将被从服务器删除，确定注销账号吗？");
    dialog.setNegativeButton(
        "取消",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    dialog.setPositiveButton(
        "确定",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            logout();
          }
        });
    dialog.show();
  }

  /**
   * UCrop.getOutput reads the result Uri from the crop intent; a null Uri only shows a toast.
   * Otherwise the upload sends cropFile, the destination startCrop gave uCrop, rather than data
   * from the Uri. On success the returned user is stored and its head image URL is loaded into the
   * avatar.
   */
  private void handleCropResult(Intent result) {
    final Uri resultUri = UCrop.getOutput(result);
    if (null != resultUri) {
      String path = resultUri.getEncodedPath();
      UserApi api = new UserApi();
      api.uploadHeadImage(
          cropFile,
          cropFile.getName(),
          new UserApi.ResultCallback<UserDO>() {
            @Override
            public void onSuccess(UserDO result) {
              // Saving first means the next bindUserInfo in onResume also shows the new avatar,
              // not the old stored one.
              LoginManager.saveUser(result);
              ImageUtil.getInstance()
                  .loadUrl(activity, result.getHeadimg(), avatarView);
            }

            @Override
            public void onError(int resultCode, String msg) {
              Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
          });
    } else {
      Toast.makeText(activity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Request code 18 is the one pickImage uses: the chosen content Uri goes on to startCrop.
   * UCrop.REQUEST_CROP comes back from the crop screen. Any result that is not RESULT_OK, such as
   * a cancel, falls through both branches and is ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent result) {
    super.onActivityResult(requestCode, resultCode, result);
    if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
      startCrop(result.getData());
    } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
      handleCropResult(result);
    }
  }

  /**
   * The back button finishes directly. Every other row, and the avatar, shares onClick through
   * this activity as the listener. Only the phone and password rows have their visibility driven
   * by hideEditableRows.
   */
  private void initViews() {
    backButton = findViewById(R.id.iv_back);
    backButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
    avatarView = findViewById(R.id.iv_avatar);
    avatarView.setOnClickListener(this);
    nicknameText = findViewById(R.id.tv_nickname);
    nicknameRow = findViewById(R.id.layout_nickname);
    nicknameRow.setOnClickListener(this);
    phoneText = findViewById(R.id.tv_phone);
    phoneRow = findViewById(R.id.layout_phone);
    phoneDivider = findViewById(R.id.divider_phone);
    phoneRow.setOnClickListener(this);
    phoneRow.setVisibility(hideEditableRows ? View.GONE : View.VISIBLE);
    phoneDivider.setVisibility(hideEditableRows ? View.GONE : View.VISIBLE);
    passwordRow = findViewById(R.id.layout_password);
    passwordDivider = findViewById(R.id.divider_password);
    passwordRow.setOnClickListener(this);
    passwordRow.setVisibility(hideEditableRows ? View.GONE : View.VISIBLE);
    passwordDivider.setVisibility(hideEditableRows ? View.GONE : View.VISIBLE);
    wechatText = findViewById(R.id.tv_wechat);
    wechatRow = findViewById(R.id.layout_wechat);
    wechatRow.setOnClickListener(this);
    emailText = findViewById(R.id.tv_email);
    emailRow = findViewById(R.id.layout_email);
    emailRow.setOnClickListener(this);
    sexText = findViewById(R.id.tv_sex);
    sexRow = findViewById(R.id.layout_sex);
    sexRow.setOnClickListener(this);
    addressText = findViewById(R.id.tv_address);
    addressRow = findViewById(R.id.layout_address);
    addressRow.setOnClickListener(this);
    channelText = findViewById(R.id.tv_channel);
    channelRow = findViewById(R.id.layout_channel);
    channelRow.setOnClickListener(this);
    logoutRow = findViewById(R.id.layout_delete_account);
    logoutRow.setOnClickListener(this);
  }

  /**
   * Sends the id, login_type, wxunionid, phone and password from currentUser. On success the
   * stored login is cleared and the screen closes. On error the server message is shown and the
   * user stays here.
   */
  private void logout() {
    UserApi api = new UserApi();
    api.deleteAccount(
        currentUser.id,
        currentUser.login_type,
        currentUser.wxunionid,
        currentUser.phone,
        currentUser.password,
        new UserApi.ResultCallback() {

          @Override
          public void onSuccess(Object data) {
            LoginManager.clearLoginInfo();
            PersonalInfoActivity.this.finish();
            ToastUtil.showToast("账号成功注销");
          }

          @Override
          public void onError(int errorCode, String message) {
            ToastUtil.showToast(message);
          }
        });
  }

  /**
   * Runs on every resume, so changes saved by the edit screens appear without a restart. With no
   * stored user it shows a toast and finishes. Sex 1 shows the male label and 2 the female label;
   * any other value leaves the label unchanged. An empty head image URL falls back to the default
   * drawable.
   */
  private void bindUserInfo() {
    currentUser = LoginManager.getCurrentUser();
    if (currentUser != null) {
      nicknameText.setText(currentUser.getNickname());
      phoneText.setText(currentUser.getPhone());
      wechatText.setText(currentUser.getWechat());
      addressText.setText(currentUser.getAddress());
      addressText.setText(currentUser.getAddress());
      channelText.setText(currentUser.getChannel());
      emailText.setText(currentUser.getEmail());
      if (currentUser != null) {
        if (currentUser.getSex() == 1) {
          sexText.setText("男");
        } else if (currentUser.getSex() == 2) {
          sexText.setText("女");
        }
      }
      if (!TextUtils.isEmpty(currentUser.getHeadimg())) {
        ImageUtil.getInstance().loadUrl(this, currentUser.getHeadimg(), avatarView);
      } else {
        avatarView.setImageResource(R.drawable.default_avatar);
      }
    } else {
      ToastUtil.showToast("请先登录");
      finish();
    }
  }

  private void pickImage() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(intent, 18);
  }

  /**
   * Dispatches on view id. The field rows open PersonalInfoModActivity with a title, a field key
   * and the current value; that key later becomes the field name sent to modifyUserInfo. Sex is
   * passed as its number in text form, for example 2 becomes "2". The phone row opens the phone
   * editor only while the stored phone is empty.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_avatar) {
      // 选择图片
      String[] permissions =
          new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
          };
      // From API level 33 on, the two storage permissions are replaced by READ_MEDIA_IMAGES alone.
      if (Build.VERSION.SDK_INT >= 33) {
        permissions = new String[] {Manifest.permission.READ_MEDIA_IMAGES};
      }
      PermissionDialog request = new PermissionDialog(this);
      request.setPermissions(permissions);
      request.setMessage("更换头像需要申请存储权限，申请原因是需要读取本地照片资源进行选择头像，请确认是否赋权？");
      request.setCallback(
          new PermissionResultCallback() {
            @Override
            public void onGranted() {
              // The picker opens only after the permission dialog reports a grant. A denial only
              // shows a warning.
              pickImage();
            }

            @Override
            public void onDenied() {
              ToastUtil.showWarning("权限被拒绝无法更换头像，如需更换请手动到手机设置-应用管理-权限管理 中打开存储权限");
            }
          });
      request.show();
    } else if (view.getId() == R.id.layout_nickname) {
      // 昵称
      PersonalInfoModActivity.startEdit(
          this, "修改昵称", "nickname", currentUser.nickname);
    } else if (view.getId() == R.id.layout_phone) {
      // 修改手机
      if (TextUtils.isEmpty(currentUser.getPhone())) {
        PersonalInfoModPhoneActivity.launch(this);
      }
    } else if (view.getId() == R.id.layout_password) {
      // 修改密码
      PersonalInfoModPassActivity.launch(this);
    } else if (view.getId() == R.id.layout_wechat) {
      // 微信
      PersonalInfoModActivity.startEdit(
          this, "修改微信", "wechat", currentUser.wechat);
    } else if (view.getId() == R.id.layout_email) {
      // 邮箱
      PersonalInfoModActivity.startEdit(
          this, "修改邮箱", "email", currentUser.email);
    } else if (view.getId() == R.id.layout_sex) {
      // 性别
      PersonalInfoModActivity.startEdit(
          this, "修改性别", "sex", String.valueOf(currentUser.getSex()));
    } else if (view.getId() == R.id.layout_address) {
      // 地址
      PersonalInfoModActivity.startEdit(
          this, "修改地址", "address", currentUser.address);
    } else if (view.getId() == R.id.layout_delete_account) {
      // 注销账号
      showLogoutDialog();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_info);
    StatusBarUtil.makeTransparent(this);
    StatusBarUtil.setLightMode(this, true);
    if (!LoginManager.isLoggedIn()) {
      ToastUtil.showWarning("请先登录");
      finish();
      return;
    }
    currentUser = LoginManager.getCurrentUser();
    initViews();
    // Removes a crop file left in the cache by an earlier instance. startCrop writes a new one to
    // the same path.
    cropFile = new File(activity.getCacheDir(), "cropImage.jpeg");
    if (cropFile.exists()) {
      cropFile.delete();
    }
  }

  /**
   * Refreshes the bound user on every return, including from the edit screens and the crop flow.
   */
  @Override
  protected void onResume() {
    super.onResume();
    bindUserInfo();
  }

  /**
   * Carries no extras; all the data shown comes from LoginManager.
   */
  public static void launch(Context context) {
    Intent intent = new Intent(context, PersonalInfoActivity.class);
    context.startActivity(intent);
  }

  /**
   * Locks the crop to a 1:1 ratio with output capped at 300×300 pixels and hides the bottom
   * controls. The result is saved as JPEG at quality 100 into cropFile, and the crop result comes
   * back under UCrop.REQUEST_CROP.
   */
  public void startCrop(Uri uri) {
    UCrop.Options options = new UCrop.Options();
    options.setToolbarColor(getResources().getColor(R.color.crop_toolbar));
    options.setStatusBarColor(getResources().getColor(R.color.crop_status_bar));
    options.setHideBottomControls(true);
    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
    options.setCompressionQuality(100);
    UCrop.of(uri, Uri.fromFile(cropFile))
        .withAspectRatio(1, 1)
        .withMaxResultSize(300, 300)
        .withOptions(options)
        .start(activity);
  }
}
