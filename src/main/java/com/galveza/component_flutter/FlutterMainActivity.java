/*
 * Hosts a Flutter screen inside a native activity: the "path" extra becomes the initial route of a
 * FlutterFragment that runs on its own new engine and sits in fragment_container. Because the
 * activity implements FlutterEngineConfigurator, it registers the generated plugins and six
 * channel plugins when the engine is configured, and removes every plugin on cleanup. It adds
 * itself to AppManager in onCreate and removes itself in finish. It also forwards activity
 * results, new intents, back presses, permission results, user-leave hints, memory trims and
 * post-resume to the fragment.
 */
package com.galveza.component_flutter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.altano.appresource.AppManager;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_flutter.channel.AccountChannel;
import com.galveza.component_flutter.channel.CommonMethodChannel;
import com.galveza.component_flutter.channel.CreatePostChannel;
import com.galveza.component_flutter.channel.OrgChannel;
import com.galveza.component_flutter.channel.PostChannel;
import com.galveza.component_flutter.channel.ThirdAccountChannel;

import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterMainActivity extends AppCompatActivity implements FlutterEngineConfigurator{
    private FlutterFragment flutterFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(FlutterMainActivity.this).init();
        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(FlutterMainActivity.this);
        setContentView(R.layout.qy_flutter_main_content);

        String jumpPath=getIntent().getStringExtra("path");

        // withNewEngine gives each activity instance its own engine, so configureFlutterEngine
        // below runs for that engine.
        flutterFragment  = FlutterFragment
                .withNewEngine()
                .initialRoute(jumpPath)
                .build();

        // The flutterFragment field is set before this commit, and every forwarding method below
        // relies on that field not being null.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, flutterFragment)
                .commit();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding lets plugins that started an activity for a result receive it.
        flutterFragment.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void finish() {
        // The activity is removed from AppManager before super.finish, which keeps AppManager's
        // list in step with activities that are finishing.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }


    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Log.i("FlutterHost", "configureFlutterEngine: 原生页面HOOK成功");

        // Generated plugins are registered first, then the app's own channel plugins are added.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        flutterEngine.getPlugins().add(new AccountChannel());
        flutterEngine.getPlugins().add(new ThirdAccountChannel());
        flutterEngine.getPlugins().add(new CommonMethodChannel());
        flutterEngine.getPlugins().add(new OrgChannel());
        flutterEngine.getPlugins().add(new PostChannel());
        flutterEngine.getPlugins().add(new CreatePostChannel());

    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Log.i("FlutterHost", "cleanUpFlutterEngine 执行");

        // Detaches everything added in configureFlutterEngine when the engine is cleaned up.
        flutterEngine.getPlugins().removeAll();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        flutterFragment.onPostResume();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        flutterFragment.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back handling is left entirely to the fragment and the Flutter
        // side.
        flutterFragment.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUserLeaveHint() {
        flutterFragment.onUserLeaveHint();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        flutterFragment.onTrimMemory(level);
    }



}
