/*
 * Handles the four buttons of the permissions screen by view id, reading and writing the fields of
 * the PermissionsFragment it was built with. Search looks up a profile by username and leaves the
 * reply to the fragment's PROFILE_FIND handling. Save fills in the fragment's public tournament
 * and hands it to SaveTournamentTask, which sends it.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.vbtm.R;

import java.util.Locale;

class PermissionsClickListener extends ClickListener {

    final PermissionsFragment fragment;

    PermissionsClickListener(final PermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btBack:
                fragment.activity.onBackPressed();
                break;
            case R.id.btSearch:
                // The input is trimmed and upper-cased with a fixed locale, so " bob " becomes
                // "BOB" on every device; blank input does nothing.
                String username = fragment.usernameInput.getText().toString().trim().toUpperCase(Locale.US);
                if (!CommonUtils.isEmptyString(username)) {
                   // The profile is kept on the fragment because onProfileFound and the retry
                   // paths read it back.
                   fragment.foundProfile = new Profile();
                    fragment.foundProfile.setUsername(username);
                    // Adding one's own username is refused with a toast, judged by Profile.equals
                    // against the signed-in profile.
                    if (fragment.foundProfile.equals(fragment.activity.getProfile())) {
                        ToastUtils.showToast(fragment.activity, R.string.permission_add_yourself);
                    } else {
                        fragment.activity.hideKeyboard2();
                        fragment.activity.showCancelableLoading(fragment.activity.getConnection()
                            .findProfile(fragment.foundProfile));
                    }
                }
                break;
            case R.id.btInfoPermissions:
                if (!fragment.infoDialog.isShowing()) {
                    fragment.infoDialog.show();
                }
                break;
            case R.id.btSave:
                fragment.activity.showLoading(true);
                fragment.tournament.setName(fragment.activity.getTournament().getName());
                fragment.tournament.setIcon(fragment.activity.getTournament().getIcon() == null ? null
                    : fragment.activity.getTournament().getIcon().toString());
                // The current user is recorded as both owner and last editor, and the edit time is
                // stamped in milliseconds.
                fragment.tournament.setOwner(fragment.activity.getProfile().getUsername());
                fragment.tournament.setLastEditor(fragment.activity.getProfile().getUsername());
                fragment.tournament.setLastTime(System.currentTimeMillis());
                SaveTournamentTask saveTask = new SaveTournamentTask(fragment,
                    fragment.tournament, fragment.activity.getTournament());

                // Below Honeycomb only execute() is available; from Honeycomb on, the thread pool
                // lets the task run alongside other tasks instead of queuing behind them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    saveTask.execute(new Void[0]);
                }
                break;
        }
    }

}
