/*
 * Permission management screen that lists fifteen rows, each with a title, a purpose text and a
 * button that shows whether the permission is granted. onCreate builds the list view and adapter,
 * then loadPermissions checks the current status of each row and hands the list to the adapter.
 * Tapping the button on an ungranted row is routed by the row's key in requestPermission.
 * Depending on the key, this either sends a runtime request whose callback updates the row and
 * refreshes the list, opens a system settings screen, or shows the all-files access prompt. A
 * static cached list, when set, replaces the status checks, and onDestroy clears it.
 */
package com.privevia.biz_base.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.permission.setting.SpecialPermissionUtil;
import com.privevia.assemble.permission2.PermissionResultCallback;
import com.privevia.assemble.permission2.PermissionUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.widget.TipDialog;
import com.privevia.biz_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 权限管理页面 <br/>
 */
public class PermissionManageActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this page. When non-null, loadPermissions
     * displays it as it is and skips every status check.
     */
    private static List<PermissionItem> cachedPermissions;
    private RecyclerView recyclerView;
    private ListAdapter adapter;
    /**
     * Alias of this, used as the Context for the adapter and the permission checks.
     */
    private PermissionManageActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_permission_manage);
        StatusBarUtil.setStatusBar(this);
        // Must be assigned before setupViews, which builds the adapter with activity; otherwise
        // the adapter would get a null context.
        activity = this;
        setupViews();
        // Runs after setupViews because it fills the adapter created there.
        loadPermissions();
    }

    private void setupViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ListAdapter(activity);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Builds the rows in display order, taking each granted flag from a status check made now.
     * Each row's key must match a branch in requestPermission, or tapping its button does nothing.
     */
    private void loadPermissions() {
        if (cachedPermissions != null) {
            adapter.setDataList(cachedPermissions);
            return;
        }

        // The order of the add calls is the order the rows appear. The all-files row counts as
        // granted below Android 11 (API 30); there the || short-circuits, so
        // Environment.isExternalStorageManager is never called. For example, on API 29 the flag is
        // true whatever the storage state.
        List<PermissionItem> permissions = new ArrayList<>();

        // 存储权限
        permissions.add(new PermissionItem("MANAGE_EXTERNAL_STORAGE",
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) || Environment.isExternalStorageManager(),
                "文件管理权限",
                "申请目的：同步本地录音到服务端，如需使用网页端查看录音，请打开此权限。\n\n打开方式：跳转后找到本软件的图标或者名字，打开对应的权限即可"));

        // No status check exists for this row or for the ACCESSIBILTY row, so both start as not
        // granted and show the request button. The contacts, call log and storage rows count as
        // granted only when both their read and write permissions are held.
        permissions.add(new PermissionItem("AUTO_RECORD_DIAL", false,
                "通话自动录音权限",
                "申请目的：生成通话录音，以用来随时查看跟客户的沟通录音记录。\n\n打开方式：跳转到手机设置页面，并在设置的上方搜索栏中输入通话自动录音等关键词，找打自动通话录音按钮，打开即可。"));
        // 定位
        permissions.add(new PermissionItem("LOCATION", PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION),
                "位置权限", "申请目的：在商家数据搜索界面自动定位等场景。"));
        // 读写联系人
        permissions.add(new PermissionItem("CONTACTS", PermissionUtil.hasPermissions(activity, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                "通讯录读写权限", "申请目的：保存客户联系方式到手机通讯录等场景。"));
        // 读取、保存通话记录
        permissions.add(new PermissionItem("CALL_LOG", PermissionUtil.hasPermissions(activity, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG),
                "通话记录权限", "申请目的：用于读取通话记录、保存客户通话记录到服务端等场景。"));
        // 拨打电话
        permissions.add(new PermissionItem("CALL_PHONE", PermissionUtil.hasPermission(activity, Manifest.permission.CALL_PHONE),
                "拨打电话权限", "申请目的：用于拨打电话，方便用户复盘电销记录等场景。"));
        // 存储读写
        permissions.add(new PermissionItem("EXTERNAL_STORAGE", PermissionUtil.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                "存储权限", "申请目的：用于存储用户缓存、设置头像、保存通话记录等场景。"));
        // 读取相册
        permissions.add(new PermissionItem("MEDIA_IMAGES", PermissionUtil.hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES),
                "读取相册权限", "申请目的：用于选择照片设置头像和拍照导入等场景。"));
        // 读取视频
        permissions.add(new PermissionItem("MEDIA_VIDEO", PermissionUtil.hasPermission(activity, Manifest.permission.READ_MEDIA_VIDEO),
                "读取视频权限", "申请目的：用于选择视频等场景。"));
        // 读取音频
        permissions.add(new PermissionItem("MEDIA_AUDIO", PermissionUtil.hasPermission(activity, Manifest.permission.READ_MEDIA_AUDIO),
                "读取音频权限", "申请目的：用于选择音频等场景。"));
        // 设备状态
        permissions.add(new PermissionItem("PHONE_STATE", PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE),
                "设备状态", "申请目的：用于自动切换SIM卡、读取通话记录等场景。"));

        // 悬浮窗权限
        permissions.add(new PermissionItem("SYSTEM_OVERLAY_WINDOW", SpecialPermissionUtil.canDrawOverlays(this),
                "悬浮窗权限", "申请目的：用户在通话界面显示客户信息"));
        // 拍照权限
        permissions.add(new PermissionItem("CAMERA", PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA),
                "拍照权限", "申请目的：拍照上传头像和拍照导入等场景"));
        // 录音权限
        permissions.add(new PermissionItem("RECORD_AUDIO", PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO),
                "录音权限", "申请目的：用户话术录音等场景"));
        // 无障碍服务
        permissions.add(new PermissionItem("ACCESSIBILTY",false,
                "无障碍权限", "申请目的：用于电话回拨功能中自动挂断电话的场景。\n\n打开方式：跳转后找到【已安装服务】找到本软件的图标，打开对应的权限即可"));

        // Flags are fixed at this moment. A permission changed later in system settings shows only
        // after loadPermissions runs again, except rows updated by a request callback.
        adapter.setDataList(permissions);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list so the next instance rebuilds the rows from fresh checks.
        cachedPermissions = null;
    }

    /**
     * Prompt used by the MANAGE_EXTERNAL_STORAGE row. On Android 11 and later without all-files
     * access, it shows a dialog whose button opens the system all-files access screen. Otherwise,
     * including on older versions, it only shows a toast saying access is held.
     */
    private void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setTitleText("权限提醒");
            tipDialog.setMessage("本程序需要您同意允许访问所有文件权限，才能检测录音文件（Android 11 手机）");
            tipDialog.setPositiveButton("打开权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    // This action opens the system list of apps rather than this app's own entry,
                    // which is why the row's text tells the user to find the app's icon or name.
                    startActivity(intent);
                }
            });
            tipDialog.show();
        } else {
            ToastUtil.show("已获得访问所有文件权限");
        }
    }

    /**
     * Adapter for the permission rows. Being an inner class, it can call requestAllFilesAccess on
     * the enclosing activity.
     */
    public class ListAdapter extends ListBaseAdapter<PermissionItem> {

        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            final PermissionItem item = getDataList().get(position);
            TextView permissionTitle = holder.getView(R.id.tv_permission_title);
            TextView permissionDesc = holder.getView(R.id.tv_permission_desc);
            TextView permissionButton = holder.getView(R.id.tv_permission_action);

            permissionTitle.setText(item.title);
            permissionDesc.setText(item.description);

            // Granted rows get a grey label and their click listener cleared. Holders are reused
            // for other positions, so a listener left over from an ungranted row would otherwise
            // still start a request here.
            if (item.granted) {
                permissionButton.setText("已赋权");
                permissionButton.setTextColor(Color.parseColor("#a3a3a3"));
                permissionButton.setOnClickListener(null);
            } else {
                permissionButton.setText("申请权限");
                permissionButton.setTextColor(Color.parseColor("#007AFF"));
                // Ungranted rows get a blue label and a listener bound to this position's item,
                // replaced on every bind.
                permissionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermission(item);
                    }
                });
            }
        }

        /**
         * Dispatches on item.key. Runtime permissions go through
         * PermissionUtil.requestWithCallback, whose onGranted or onDenied sets item.granted and
         * calls notifyDataSetChanged so every row is rebound with its new label. The auto-record,
         * overlay and accessibility keys only open a settings screen and leave item.granted
         * unchanged, so those rows keep the request button on this page instance. A key that
         * matches no branch does nothing. The item parameter is final so the anonymous callbacks
         * can capture it.
         */
        private void requestPermission(final PermissionItem item) {
            if ("AUTO_RECORD_DIAL".equals(item.key)) {
                SpecialPermissionUtil.openAutoRecordSettings(context);
            } else if ("MANAGE_EXTERNAL_STORAGE".equals(item.key)) {
                requestAllFilesAccess();
                // The status is read again right after the dialog is shown, before the user acts
                // in Settings, so the row shows the state at the moment of the tap.
                item.granted = (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) || Environment.isExternalStorageManager();
                notifyDataSetChanged();
            } else if ("CONTACTS".equals(item.key)) {
                // Both contacts permissions are requested together, matching the pair checked for
                // this row in loadPermissions.
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            } else if ("CALL_LOG".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
            } else if ("CALL_PHONE".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.CALL_PHONE);
            } else if ("EXTERNAL_STORAGE".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if ("MEDIA_AUDIO".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.READ_MEDIA_AUDIO);
            } else if ("MEDIA_VIDEO".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.READ_MEDIA_VIDEO);
            } else if ("MEDIA_IMAGES".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.READ_MEDIA_IMAGES);
            } else if ("RECORD_AUDIO".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.RECORD_AUDIO);
            } else if ("CAMERA".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.CAMERA);
            } else if ("PHONE_STATE".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            } else if ("SYSTEM_OVERLAY_WINDOW".equals(item.key)) {
                // Only opens the overlay settings; the row's flag is re-read from
                // SpecialPermissionUtil.canDrawOverlays the next time loadPermissions builds the
                // list.
                SpecialPermissionUtil.openOverlaySettings(context);
            } else if ("ACCESSIBILTY".equals(item.key)) {
                SpecialPermissionUtil.openAccessibilitySettings(context);
            } else if ("LOCATION".equals(item.key)) {
                PermissionUtil.requestWithCallback(context, new PermissionResultCallback() {
                    @Override
                    public void onDenied() {
                        item.granted = false;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onGranted() {
                        item.granted = true;
                        notifyDataSetChanged();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        @Override
        public int getLayoutId() {
            // Row layout that provides the three text views looked up in onBindItemHolder.
            return R.layout.base_item_permission;
        }
    }

    // 权限数据模型
    public static class PermissionItem {
        /**
         * Dispatch string compared in requestPermission; it is not an Android permission name.
         */
        public String key;
        /**
         * Mutable: request callbacks and the all-files branch update it, and onBindItemHolder
         * picks the button label and colour from it.
         */
        public boolean granted;
        public String title;
        public String description;

        public PermissionItem(String key, boolean granted, String title, String description) {
            this.key = key;
            this.granted = granted;
            this.title = title;
            this.description = description;
        }
    }
}
