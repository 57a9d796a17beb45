/*
 * Handles the profile screen's buttons through one switch on the view id: the three entry buttons
 * set the fragment's mode and reshape its form before sliding to page 1, the tournament buttons
 * open lists, and save validates the form and sends the request chosen by mode. It writes straight
 * into ProfileFragment's package-private fields, so those views must be bound by onCreateView
 * before any click.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.vbtm.R;

import java.util.ArrayList;
import java.util.Locale;

class ProfileClickListener extends ClickListener {
	
	final ProfileFragment fragment;
	
	ProfileClickListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onViewClick(View v) {
		switch(v.getId()) {
			// Create mode shows password and confirmation and hides the change-password and email
			// sections.
			case R.id.btNotRegistered:
				fragment.clearFields();
				fragment.mode = 0;
				fragment.titleImage.setImageResource(R.drawable.ic_new_user);
				fragment.titleLabel.setText(R.string.create_profile);
				fragment.passwordLabel.setVisibility(View.VISIBLE);
				fragment.passwordField.setVisibility(View.VISIBLE);
				fragment.changePasswordLayout.setVisibility(View.GONE);
				fragment.passwordConfirmLabel.setVisibility(View.VISIBLE);
				fragment.passwordConfirmField.setVisibility(View.VISIBLE);
				fragment.emailLayout.setVisibility(View.GONE);
				fragment.saveButton.setText(R.string.save);
				fragment.animator.setDisplayedChild(1);
				break;
			case R.id.btRegistered:
				fragment.clearFields();
				// With a saved profile the form is prefilled with its credentials and the
				// change-password section shows, so save sends an update carrying a new password;
				// without one only username and password stay visible.
				if(fragment.activity.getProfile() != null) {
					fragment.usernameField.setText(fragment.activity.getProfile().getUsername());
					fragment.passwordField.setText(fragment.activity.getProfile().getPassword());
					fragment.changePasswordLayout.setVisibility(View.VISIBLE);
					fragment.passwordConfirmLabel.setVisibility(View.VISIBLE);
					fragment.passwordConfirmField.setVisibility(View.VISIBLE);
				} else {
					fragment.changePasswordLayout.setVisibility(View.GONE);
					fragment.passwordConfirmLabel.setVisibility(View.GONE);
					fragment.passwordConfirmField.setVisibility(View.GONE);
				}
				fragment.mode = 1;
				fragment.titleImage.setImageResource(R.drawable.ic_profile);
				fragment.titleLabel.setText(R.string.login);
				fragment.passwordLabel.setVisibility(View.VISIBLE);
				fragment.passwordField.setVisibility(View.VISIBLE);
				fragment.emailLayout.setVisibility(View.GONE);
				fragment.saveButton.setText(R.string.save);
				fragment.animator.setDisplayedChild(1);
				break;
			// Forgot-password mode hides every password field and leaves only the username and the
			// email spinner.
			case R.id.btForgotPassword:
				fragment.clearFields();
				fragment.mode = 2;
				fragment.titleImage.setImageResource(R.drawable.ic_info);
				fragment.titleLabel.setText(R.string.forgot_password);
				fragment.passwordLabel.setVisibility(View.GONE);
				fragment.passwordField.setVisibility(View.GONE);
				fragment.changePasswordLayout.setVisibility(View.GONE);
				fragment.passwordConfirmLabel.setVisibility(View.GONE);
				fragment.passwordConfirmField.setVisibility(View.GONE);
				fragment.emailLayout.setVisibility(View.VISIBLE);
				fragment.saveButton.setText(R.string.send);
				fragment.animator.setDisplayedChild(1);
				break;
			case R.id.btMyTournamentsEditors:
				// The list checked here is the one TournamentListCallback sets after
				// updateRegisteredState; tryClaim must succeed before the fragment is replaced.
				if(fragment.activity.getConfiguredTournaments().isEmpty()) {
					ToastUtils.showToast(fragment.activity, R.string.my_tournaments_audience_not_founds);
				} else {
					if(fragment.tryClaim())
						fragment.activity.showFragment(TournamentsFragment2.newInstance());
				}
				break;
			case R.id.btTournamentsSharedWithMe:
				// This button is visible only with a saved profile, so getProfile is not null
				// here. The query is kept on the fragment so a retry resends it unchanged.
				fragment.tournament = new PublicTournament();
				fragment.tournament.setOwner(fragment.activity.getProfile().getUsername());
				fragment.tournament.setPublicRead(false);
				fragment.activity.showCancelableLoading(fragment.activity.getConnection().retrieveTournament(fragment.tournament));
				break;
			case R.id.btBack:
				fragment.activity.onBackPressed();
				break;
			case R.id.btSave:
				// validateForm shows its own toast on failure and writes trimmed values back into
				// the fields it accepts, so the texts read below are trimmed.
				if(!fragment.validateForm(v))
					return;
				// Resets the failed-attempt count used by the response handlers, giving each new
				// request two automatic resends before the error dialog.
				fragment.activity.setSelectedIndex(0);
				fragment.profile = new Profile();
				fragment.profile.setIdAndroid(Preferences.getDeviceId());
				// Usernames are sent upper-cased with a fixed locale, e.g. "player1" becomes
				// "PLAYER1" whatever the device language.
				fragment.profile.setUsername(fragment.usernameField.getText().toString().toUpperCase(Locale.US));
				fragment.profile.setEmails(fragment.activity.getCurrentProfile().getEmails());
				switch(fragment.mode) {
					case 0:
						fragment.profile.setPassword(fragment.passwordField.getText().toString());
						fragment.activity.showCancelableLoading(fragment.activity.getConnection().insertProfile(fragment.profile));
						break;
					case 1:
						fragment.profile.setPassword(fragment.passwordField.getText().toString());
						// The new password may be empty when the change section was left blank;
						// onProfileUpdateResponse then keeps the old password.
						fragment.profile.setNewPassword(fragment.newPasswordField.getText().toString());
						fragment.activity.showCancelableLoading(fragment.activity.getConnection().updateProfile(fragment.profile));
						break;
					case 2:
						// The reset request uses its own profile carrying only the username and
						// the single email chosen in the spinner, whose position validateForm has
						// already checked.
						fragment.resetProfile = new Profile();
						fragment.resetProfile.setUsername(fragment.usernameField.getText().toString().toUpperCase(Locale.US));
						fragment.resetProfile.setEmails(new ArrayList<String>());
						fragment.resetProfile.getEmails().add(fragment.emailAdapter.getItem(fragment.emailSpinner.getSelectedItemPosition()));
						fragment.activity.showCancelableLoading(fragment.activity.getConnection().resetPassword(fragment.resetProfile));
						break;
				}
				break;
		}
	}
	
}
