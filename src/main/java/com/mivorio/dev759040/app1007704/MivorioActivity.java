/*
 * Common base for the app's screens. Subclasses supply the layout, the toolbar and detail flags,
 * and the list of parent class names, and onCreate calls them in a fixed order. Up navigation
 * resolves the first loadable parent class other than the screen's own and starts it with
 * CLEAR_TOP. onDelayedAdLoad runs from a runnable posted to the decor view, so it comes after
 * creation has finished.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the layout and the toolbar, and runs
 * the delayed ad load once the screen is up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * True when one of the activity's parent classes loads and is not the activity itself.
     */
    public static class ParentChecker {
        public boolean isReachable(MivorioActivity activity, String variant) {
            return findParentClass(activity) != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style is applied before super.onCreate and before the layout is inflated, so
            // every inflated view sees its attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Subclass hook; when isToolbarEnabled returns true, the layout it sets must contain the
        // R.id.toolbar view.
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Posting to the decor view defers the ad load until the queued creation work has been
        // processed.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up on every selection, so the parent names are resolved by reflection each time.
        Class<?> parentClass = findParentClass(this);
        if (item.getItemId() == android.R.id.home && parentClass != null) {
            Intent intent = new Intent(this, parentClass);
            // CLEAR_TOP reuses an existing parent instance and drops the activities above it;
            // finish then removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the subclass's names in order and returns the first that loads and is not the calling
     * activity's own class; names that fail to load are skipped, and null means there is no
     * parent.
     */
    private static Class<?> findParentClass(MivorioActivity activity) {
        for (String name : activity.getParentClassNamesArray()) {
            try {
                Class<?> parentClass = Class.forName(name);
                if (parentClass != activity.getClass()) {
                    return parentClass;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    /**
     * Does nothing by default; subclasses override it to fill their ad layout.
     */
    public void onDelayedAdLoad() {
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();
}
