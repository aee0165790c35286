/*
 * Single activity that swaps whole screens in one container and routes back presses through the
 * current screen.
 */
package com.lannotro.usedcarsforsale;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calbetor.fragment.AllReviewsFragment;
import com.calbetor.fragment.AllStoresFragment;
import com.calbetor.fragment.UserReviewsFragment;

/**
 * Hosts the screens in R.id.Container: the stores first, and the reviews and the user's own
 * reviews through the options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the FragmentManager restores the container's fragment, so only a first
        // start opens the store list.
        if (savedInstanceState == null) {
            openFragment(new AllStoresFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_stores) {
            openFragment(new AllStoresFragment());
        } else if (id == R.id.menu_reviews) {
            openFragment(new AllReviewsFragment());
        } else if (id == R.id.menu_my_reviews) {
            openFragment(new UserReviewsFragment());
        } else {
            // Unknown items go to the default handler, whose result is returned; handled items
            // return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openFragment(Fragment fragment) {
        // Nothing is added to the back stack here, so Back does not bring back the replaced
        // screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, fragment).commit();
    }

    /**
     * The fragment in the container is asked first; true means it handled the back press.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        // Fragments that do not implement IOnBackPressed, or that return false, get the activity's
        // default back handling.
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
