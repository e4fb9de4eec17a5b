// Stand-in for the Flutter embedding's FlutterFragment (the Flutter engine is not served by any
// registry here). There is no engine to run the Flutter page, so the fragment shows a notice
// instead of the page named by its initial route. It still creates a FlutterEngine stand-in, has
// a host activity that is a FlutterEngineConfigurator configure and clean it up, attaches it to
// the activity and forwards activity results to its plugins. With no Flutter navigator to pop,
// back leaves the page.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    private static final String ARG_INITIAL_ROUTE = "initial_route";

    private FlutterEngine engine;

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        engine = new FlutterEngine(context);
        if (getActivity() instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) getActivity()).configureFlutterEngine(engine);
        }
        engine.attachToActivity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView notice = new TextView(inflater.getContext());
        notice.setGravity(Gravity.CENTER);
        String route = getArguments() != null ? getArguments().getString(ARG_INITIAL_ROUTE) : null;
        notice.setText("Flutter 页面不可用" + (route != null ? "\n" + route : ""));
        return notice;
    }

    @Override
    public void onDetach() {
        if (engine != null) {
            engine.detachFromActivity();
            if (getActivity() instanceof FlutterEngineConfigurator) {
                ((FlutterEngineConfigurator) getActivity()).cleanUpFlutterEngine(engine);
            }
            engine = null;
        }
        super.onDetach();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (engine != null) {
            engine.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Lifecycle signal for the Flutter page; nothing runs that would use it. */
    public void onPostResume() {
    }

    /** New intents go to the Flutter page; nothing runs that would use them. */
    public void onNewIntent(Intent intent) {
    }

    /** Back goes to the Flutter navigator; without one, the host activity closes. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Lifecycle signal for the Flutter page; nothing runs that would use it. */
    public void onUserLeaveHint() {
    }

    /** Memory signal for the Flutter engine; nothing runs that would use it. */
    public void onTrimMemory(int level) {
    }

    public static class NewEngineFragmentBuilder {
        private String initialRoute = "/";

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
