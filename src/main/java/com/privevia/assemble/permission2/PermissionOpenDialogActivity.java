/*
 * A dialog-styled activity that lists permission rows. Each row has a button that opens the
 * matching settings screen or requests runtime permissions. Each row's opened flag lives in
 * SharedPreferences under the permission type's name: onResume re-checks the types that can be
 * probed, and the confirm dialog records the user's own answer for settings screens. A checkbox
 * stores whether the list should be shown again.
 */
package com.privevia.assemble.permission2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;
import com.privevia.assemble.permission.setting.AutoStartPermissionUtil;
import com.privevia.assemble.permission.setting.SpecialPermissionUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.SpUtil;
import com.privevia.assemble.views.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PermissionOpenDialogActivity extends Activity{
    
    /**
     * These are static, so every instance shares them and they outlive finish(). start sets
     * them; rows show whatever the list holds when initViews runs, and an empty list shows no rows.
     */
    private static String dialogTitle = "";
    private static List<PermissionEntity> permissionEntities = new ArrayList<>();
    
    private View closeView;
    private TextView titleView;
    private RecyclerView recyclerView;
    
    private PermissionOpenAdapter adapter;
    private CheckBox checkBox;
    
    /**
     * Runs once from onCreate after the layout is set. It keeps the adapter in a field because
     * refreshPermissionStates and the confirm dialog notify it later.
     */
    private void initViews() {
    	closeView = findViewById(R.id.view_close);
    	closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Apart from Back, this is the only way out, since onCreate turns off finishing on
				// outside taps.
				finish();
			}
		});
        titleView =  findViewById(R.id.tv_title);
        titleView.setText(dialogTitle);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PermissionOpenAdapter(this);
        recyclerView.setAdapter(adapter);
        // The rows come from the static list that start() filled in before launching.
        adapter.setDataList(permissionEntities);
        checkBox = findViewById(R.id.cb_not_show);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box is worded as an opt-out: checking it stores false for showing the list
				// again, and unchecking it stores true.
				savePermissionShow(!isChecked);
			}
		});
	}
 
    
	/**
	 * Row model for one permission type. It is static, so it holds no reference to the activity.
	 * The flag is stored under the type's name, so two entities of the same type share one stored
	 * value.
	 */
	public static class PermissionEntity implements Serializable {
		
    	private String spName = "sp_name_permission_status";
    	private PermissionType permissionType;
    	private boolean opened;
		
		public PermissionEntity() {
			
		}
		
		public PermissionType getPermissionType() {
			return permissionType;
		}
		
		public boolean isPermissionOpened() {
			// Reads storage on every call instead of trusting the field, and gives false when
			// nothing was ever saved. permissionType must be set first, or name() throws a
			// NullPointerException.
			opened = SpUtil.getBoolean(spName, permissionType.name(), false);
			Logger.debug("isPermissionOpened permissionType.name:"+permissionType.name()+","+opened);
			return opened;
		}
		
		public PermissionEntity setPermissionOpened(boolean opened) {
			Logger.debug("setPermissionOpened permissionType.name:"+permissionType.name()+","+opened);
			// Writes storage before the field, so any entity of the same type reads the new value
			// on its next check.
			SpUtil.putBoolean(spName, permissionType.name(), opened);
			this.opened = opened;
			return this;
		}

		public void setPermissionType(PermissionType permissionType) {
			this.permissionType = permissionType;
		}
		
	    public PermissionEntity(
				PermissionType permissionType) {
			this.permissionType = permissionType;
		}
	}
	
	
	/**
	 * An inner, non-static class, so a row click can call the enclosing activity's
	 * requestPermission.
	 */
	public class PermissionOpenAdapter extends ListBaseAdapter<PermissionEntity> {

	    public PermissionOpenAdapter(Context context) {
	        super(context);
	    }

	    @Override
	    public int getLayoutId() {
	        return R.layout.item_permission_open;
	    }

	    @Override
	    public void onBindItemHolder(SuperViewHolder holder, int position) {
	        final PermissionEntity entity =
	                getDataList().get(position);
	        ((TextView)holder.getView(R.id.tv_title)).setText(entity.getPermissionType().getTitle());
	        ((TextView)holder.getView(R.id.tv_desc)).setText(entity.getPermissionType().getDesc());
	        final Button button = holder.getView(R.id.btn_open);
	        boolean opened = entity.isPermissionOpened();
	        button.setBackgroundResource(opened ? R.drawable.bg_permission_opened : R.drawable.bg_permission_open);
	        button.setTextColor(Color.parseColor(opened ? "#11AEFF" : "#FFFFFF"));
	        button.setText(opened ? "已开启" : "开启");
	        // Rows are recycled, so an opened row must clear the listener. Otherwise its button
	        // keeps the click handler of the row it showed before.
	        if(!opened){
		        button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						requestPermission(entity);
					}
				});
	        }else{
	        	button.setOnClickListener(null);
	        }
	    }
	}
	
	/**
	 * Shows the given rows under the given title.
	 */
	public static void start(Context context, String title, List<PermissionEntity> entities) {
		dialogTitle = title;
		permissionEntities = entities;
		// NEW_TASK lets a context that is not an activity start this screen.
		context.startActivity(new Intent(context, PermissionOpenDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

		public static void savePermissionShow(boolean isShow) {
		// Kept in its own preferences file, apart from the per-type row states.
		SpUtil.putBoolean("sp_name_permission_show", "permission_show", isShow);
    }
	
	/**
	 * Recomputes and saves the flag for each type the code can check. AUTO_START,
	 * LOCK_SCREEN_SHOW, NOTIFICATION_LISTEN and BACKGROUND_SHOW have no branch, so they keep
	 * whatever showConfirmDialog stored.
	 */
	private void refreshPermissionStates() {
		for (PermissionEntity entity : permissionEntities) {
			if(entity.getPermissionType() == PermissionType.TOAST){
	    		if(SpecialPermissionUtil.hasToastPermission(this)){
	    			entity.setPermissionOpened(true);
	    		}else{
	    			entity.setPermissionOpened(false);
	    		}
	    		// Each matched branch notifies the adapter so its row redraws from the saved
	    		// value. A type with no branch triggers no redraw here.
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	} 
	    	if(entity.getPermissionType() == PermissionType.SYSTEM_SETTINGS){
	    		if(SpecialPermissionUtil.hasSystemSettingsPermission(this)){
	    			entity.setPermissionOpened(true);
	    		}else{
	    			entity.setPermissionOpened(false);
	    		}
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	} 
	    	if(entity.getPermissionType() == PermissionType.CALL_LOG){
	    		entity.setPermissionOpened(PermissionUtil.hasPermissions(this, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG));
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	}
	    	if(entity.getPermissionType() == PermissionType.STORAGE){
	    		entity.setPermissionOpened(PermissionUtil.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	}
	    	if(entity.getPermissionType() == PermissionType.CONTACT){
	    		entity.setPermissionOpened(PermissionUtil.hasPermissions(this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS));
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	}
	    	
	    	if(entity.getPermissionType() == PermissionType.ANSWER_PHONE){
	    		entity.setPermissionOpened(PermissionUtil.hasPermission(this, Manifest.permission.ANSWER_PHONE_CALLS));
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	}
	    	if(entity.getPermissionType() == PermissionType.LOCATION){
	    		entity.setPermissionOpened(PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	}
	    	if(entity.getPermissionType() == PermissionType.PHONE_STATE){
	    		entity.setPermissionOpened(PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE));
	    		adapter.notifyDataSetChanged();
	    		continue;
	    	}
		}
	}
	
	/**
	 * Settings-screen types open their screen, and all except TOAST also raise the confirm dialog,
	 * because their state comes from the user's answer. TOAST gets no dialog because
	 * refreshPermissionStates probes it on resume. Runtime types go through
	 * PermissionUtil.requestWithCallback.
	 */
	private void requestPermission(PermissionEntity entity) {
		final PermissionType
		permissionType = entity.getPermissionType();
    	if(permissionType == PermissionType.TOAST){
    		SpecialPermissionUtil.openToastSetting(this);
    	}else if(permissionType == PermissionType.AUTO_START){
    		AutoStartPermissionUtil.openAutoStartSetting(this);
    		showConfirmDialog(entity);
    	}else if(permissionType == PermissionType.LOCK_SCREEN_SHOW){
    		SpecialPermissionUtil.openLockScreenShowSetting(this);
    		showConfirmDialog(entity);
    	}else if(permissionType == PermissionType.SYSTEM_SETTINGS){
    		SpecialPermissionUtil.openSystemSettings(this);
    		showConfirmDialog(entity);
    	}else if(permissionType == PermissionType.NOTIFICATION_LISTEN){
    		SpecialPermissionUtil.openNotificationListenSetting(this);
    		showConfirmDialog(entity);
    	}else if(permissionType == PermissionType.BACKGROUND_SHOW){
    		SpecialPermissionUtil.openBackgroundShowSetting(this);
    		showConfirmDialog(entity);
    	}else if(permissionType == PermissionType.CALL_LOG){
    		PermissionUtil.requestWithCallback(this, new PermissionResultCallback() {
				
				@Override
				public void onGranted() {
					// A grant only saves true and does not notify the adapter, so the row redraws
					// on the next notify, such as the one from refreshPermissionStates. A denial
					// leaves the stored value as it was.
					entity.setPermissionOpened(true);
				}
				
				@Override
				public void onDenied() {
					
				}
			}, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    	}else if(permissionType == PermissionType.STORAGE){
    		PermissionUtil.requestWithCallback(this, new PermissionResultCallback() {
    			
    			@Override
    			public void onGranted() {
    				entity.setPermissionOpened(true);
    			}
    			
    			@Override
    			public void onDenied() {
    				
    			}
    		}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    	}else if(permissionType == PermissionType.CONTACT){
    		PermissionUtil.requestWithCallback(this, new PermissionResultCallback() {
    			
    			@Override
    			public void onGranted() {
    				entity.setPermissionOpened(true);
    			}
    			
    			@Override
    			public void onDenied() {
    				
    			}
    		}, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    	}else if(permissionType == PermissionType.ANSWER_PHONE){
    		PermissionUtil.requestWithCallback(this, new PermissionResultCallback() {
    			
    			@Override
    			public void onGranted() {
    				entity.setPermissionOpened(true);
    			}
    			
    			@Override
    			public void onDenied() {
    				
    			}
    		}, Manifest.permission.ANSWER_PHONE_CALLS);
    	}else if(permissionType == PermissionType.LOCATION){
    		PermissionUtil.requestWithCallback(this, new PermissionResultCallback() {
    			
    			@Override
    			public void onGranted() {
    				entity.setPermissionOpened(true);
    			}
    			
    			@Override
    			public void onDenied() {
    				
    			}
    		}, Manifest.permission.ACCESS_FINE_LOCATION);
    	}else if(permissionType == PermissionType.PHONE_STATE){
    		PermissionUtil.requestWithCallback(this, new PermissionResultCallback() {
    			
    			@Override
    			public void onGranted() {
    				entity.setPermissionOpened(true);
    			}
    			
    			@Override
    			public void onDenied() {
    				
    			}
    		}, Manifest.permission.READ_PHONE_STATE);
    	}
	}
	
	/**
	 * Records the user's answer about a settings screen whose state the code cannot read. Each
	 * button saves its answer and redraws the list.
	 */
	void showConfirmDialog(final PermissionEntity entity){
		CommonDialog confirmDialogBuilder = new CommonDialog(this);
		// The prompt names the row's title, so the user knows which setting they are confirming.
		confirmDialogBuilder.setMessage("是否已开启【"+entity.getPermissionType().getTitle()+"】");
		confirmDialogBuilder.setNegativeButton("未开启", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				entity.setPermissionOpened(false);
				adapter.notifyDataSetChanged();
			}
		});
		confirmDialogBuilder.setPositiveButton("已开启", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				entity.setPermissionOpened(true);
				adapter.notifyDataSetChanged();
			}
		});
		confirmDialogBuilder.show();
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_open_dialog);
    	Window dialogWindow = this.getWindow();
		Display display = this.getWindowManager().getDefaultDisplay();
		// Zero decor padding keeps theme insets from narrowing the window below the width set
		// next.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    // Example: a 1080-pixel-wide display gives an 864-pixel window. It is centered, and its
	    // height fits the content.
	    lp.width = (int) (display.getWidth() * 0.80); // 宽度
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
	    lp.gravity = Gravity.CENTER;
	    dialogWindow.setAttributes(lp);
	    // Taps outside the window do not finish the activity, so only the close view or Back
	    // dismisses the list.
	    this.setFinishOnTouchOutside(false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return from a settings screen or a permission prompt,
        // so rows that can be probed pick up changes made there.
        refreshPermissionStates();
    }
    

}
