package com.privevia.tvprojector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privevia.tvprojector.R;

/**
 * Bottom-anchored exit confirmation. The callback is held in a static field so callers can set it
 * before the activity is started; a finished activity lets go of it.
 */
public class ExitAppActivity extends Activity {
    /**
     * Static, so it is set before a launch; cleared when that launch finishes unless replaced
     * meanwhile. Passing null turns off the exit action.
     */
    private static ExitCallback exitCallback;
    private final ExitCallback launchCallback = exitCallback;
    private TextView cancelButton;
    private TextView exitButton;

    private void initViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAppActivity.this.finish();
            }
        });
        this.exitButton = findViewById(R.id.btn_exit);
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes before onExit runs. Cancel only closes it and never calls
                // the callback.
                ExitAppActivity.this.finish();
                if (ExitAppActivity.exitCallback != null) {
                    ExitAppActivity.exitCallback.onExit();
                }
            }
        });
    }

    public static void setExitCallback(ExitCallback callback) {
        exitCallback = callback;
    }

    /**
     * Stores the callback first so it is already in place when the new activity's exit button is
     * pressed.
     */
    public static void launch(Context context, ExitCallback callback) {
        setExitCallback(callback);
        context.startActivity(new Intent(context, ExitAppActivity.class));
    }

    void configureWindow() {
        Window window = getWindow();
        // Clears the decor view's padding so the layout can reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attrs = window.getAttributes();
        // A full-width window, as tall as its content, pinned to the bottom.
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.BOTTOM;
        window.setAttributes(attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_app);
        configureWindow();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && exitCallback == launchCallback) {
            exitCallback = null;
        }
    }

    public interface ExitCallback {
        void onExit();
    }
}
