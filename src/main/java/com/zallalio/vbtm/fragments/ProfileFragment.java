/*
 * Runs the profile screen: a first page of buttons and a second page with a username, password and
 * email form that ProfileClickListener reshapes by mode. Saving sends an insert, update or reset
 * request through the activity's connection, and handleResponse routes each reply to a handler
 * that hides loading, shows the result and, on success, saves the profile and refreshes the
 * buttons through updateRegisteredState. The profile, resetProfile and tournament fields hold the
 * last request, so automatic resends and the retry listeners send it unchanged. onCreateView must
 * bind the views before loadContent calls initViews.
 */
package com.zallalio.vbtm.fragments;

import android.annotation.TargetApi;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.CodeResponse;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.PublicTournamentResponse;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Tournament;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {
	
	ImageView titleImage;
	TextView titleLabel;
	
	/**
	 * Child 0 is the first page of buttons; child 1 is the form page that ProfileClickListener
	 * fills and shows.
	 */
	ViewAnimator animator;
	
	/**
	 * setButtonsEnabled switches these buttons together with save, from network and license state.
	 */
	private Button notRegisteredButton;
	private Button registeredButton;
	private Button forgotPasswordButton;
	private Button myTournamentsEditorsButton;
	private Button tournamentsSharedButton;
	
	EditText usernameField;
	TextView passwordLabel;
	EditText passwordField;
	TextView passwordConfirmLabel;
	EditText passwordConfirmField;
	View changePasswordLayout;
	EditText newPasswordField;
	View emailLayout;
	Spinner emailSpinner;
	
	private Button backButton;
	Button saveButton;
	
	ArrayAdapter<String> emailAdapter;
	
	// 0 = create profile, 1 = login / change password, 2 = forgot password
	int mode;
	
	/**
	 * Last profile sent for insert or update; the response handlers and the retry listeners resend
	 * this same object.
	 */
	Profile profile;
	/**
	 * Profile for the forgot-password request, kept apart so a resend leaves profile untouched.
	 */
	Profile resetProfile;
	PublicTournament tournament;
	
	public static ProfileFragment newInstance() {
		return new ProfileFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the view supplied by the base class when there is one, inflating the profile layout
		// only otherwise.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if(view == null)
			view = inflater.inflate(R.layout.fragment_my_profile, container, false);
		titleImage = (ImageView) view.findViewById(R.id.ivTitle);
		titleLabel = (TextView) view.findViewById(R.id.lblTitle);
		animator = (ViewAnimator) view.findViewById(R.id.viewAnimator);
		notRegisteredButton = (Button) view.findViewById(R.id.btNotRegistered);
		registeredButton = (Button) view.findViewById(R.id.btRegistered);
		forgotPasswordButton = (Button) view.findViewById(R.id.btForgotPassword);
		myTournamentsEditorsButton = (Button) view.findViewById(R.id.btMyTournamentsEditors);
		tournamentsSharedButton = (Button) view.findViewById(R.id.btTournamentsSharedWithMe);
		usernameField = (EditText) view.findViewById(R.id.txtUsername);
		passwordLabel = (TextView) view.findViewById(R.id.lblPassword);
		passwordField = (EditText) view.findViewById(R.id.txtPassword);
		passwordConfirmLabel = (TextView) view.findViewById(R.id.lblPasswordConfirm);
		passwordConfirmField = (EditText) view.findViewById(R.id.txtPasswordConfirm);
		changePasswordLayout = view.findViewById(R.id.layoutChangePassword);
		newPasswordField = (EditText) view.findViewById(R.id.txtNewPassword);
		emailLayout = view.findViewById(R.id.layoutEmail);
		emailSpinner = (Spinner) view.findViewById(R.id.cmbEmails);
		backButton = (Button) view.findViewById(R.id.btBack);
		saveButton = (Button) view.findViewById(R.id.btSave);
		return view;
	}
	
	/**
	 * Returns false only when tryClaim succeeds and the first page, or no view yet, is showing; on
	 * the form page it slides back to page 0, calls release and returns true, and when tryClaim
	 * fails it also returns true.
	 */
	@Override
	public boolean isAlreadyClaimed() {
		if(tryClaim()) {
			if(animator == null || animator.getDisplayedChild() == 0) {
				return false;
			} else {
				animator.setDisplayedChild(0);
				release();
			}
		}
		return true;
	};
	
	@Override
	public void loadContent() {
		refreshActivity();
		initViews();
	}
	
	@Override
	public void onNetworkChanged(NetworkInfo networkInfo) {
		// animator is null until onCreateView runs, so changes before then are ignored.
		if(animator != null) {
			boolean isConnected = networkInfo != null && networkInfo.isConnected();
			setButtonsEnabled(isConnected, ServerClient.isLicensed());
		}
	};
	
	/**
	 * Returns true for the four methods it handles itself; any other method goes to the base
	 * class, whose result is returned.
	 */
	@Override
	public boolean handleResponse(Methods method, Serializable response, boolean ioException) {
		switch(method) {
			case PROFILE_INSERT:
				onProfileInsertResponse((CodeResponse) response);
				break;
			case PROFILE_RESET_PASSWORD:
				onPasswordResetResponse((CodeResponse) response);
				break;
			case PROFILE_UPDATE:
				onProfileUpdateResponse((CodeResponse) response);
				break;
			case TOURNAMENTS_RETRIEVE:
				onTournamentsResponse((PublicTournamentResponse) response);
				break;
			default:
				return super.handleResponse(method, response, ioException);
		}
		return true;
	}
	
	/**
	 * Needs the views bound by onCreateView and an activity whose current profile is set; one
	 * listener instance serves all seven buttons, and the tournament buttons start hidden until
	 * updateRegisteredState finds a saved profile.
	 */
	public void initViews() {
		animator.setInAnimation(activity, R.anim.slide_in_bottom);
		animator.setOutAnimation(activity, R.anim.slide_out_top);
		// The spinner lists the current profile's emails (those of the device's accounts), and the
		// forgot-password request picks its email from this adapter.
		emailAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.getCurrentProfile().getEmails());
		emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		emailSpinner.setAdapter(emailAdapter);
		saveButton.setVisibility(View.VISIBLE);
		myTournamentsEditorsButton.setVisibility(View.GONE);
		tournamentsSharedButton.setVisibility(View.GONE);
		ProfileClickListener listener = new ProfileClickListener(this);
		backButton.setOnClickListener(listener);
		saveButton.setOnClickListener(listener);
		notRegisteredButton.setOnClickListener(listener);
		registeredButton.setOnClickListener(listener);
		forgotPasswordButton.setOnClickListener(listener);
		myTournamentsEditorsButton.setOnClickListener(listener);
		tournamentsSharedButton.setOnClickListener(listener);
		updateRegisteredState();
	}
	
	private void setButtonsEnabled(boolean isConnected, boolean isLicensed) {
		boolean enabled = isConnected && isLicensed;
		notRegisteredButton.setEnabled(enabled);
		registeredButton.setEnabled(enabled);
		forgotPasswordButton.setEnabled(enabled);
		myTournamentsEditorsButton.setEnabled(enabled);
		tournamentsSharedButton.setEnabled(enabled);
		saveButton.setEnabled(enabled);
	}
	
	/**
	 * Refreshes the enabled state, and once a profile is saved swaps the create and forgot buttons
	 * for the change-password and tournament buttons, reloads the configured tournaments and
	 * returns to page 0. Without a saved profile only the enabled state changes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateRegisteredState() {
		setButtonsEnabled(activity.getConnection().isNetworkAvailable(), ServerClient.isLicensed());
		if(activity.getProfile() != null) {
			registeredButton.setText(R.string.change_password);
			notRegisteredButton.setVisibility(View.GONE);
			forgotPasswordButton.setVisibility(View.GONE);
			myTournamentsEditorsButton.setVisibility(View.VISIBLE);
			tournamentsSharedButton.setVisibility(View.VISIBLE);
			// CompletedTournamentFilter appends matching tournaments to this list and
			// TournamentListCallback hands the same list to setConfiguredTournaments, which the
			// my-tournaments button checks for emptiness.
			List results = new ArrayList();
			activity.loadResults(new CompletedTournamentFilter(this, results), new TournamentListCallback(this, results));
			if(animator.getDisplayedChild() != 0)
				animator.setDisplayedChild(0);
		}
	}
	
	 /**
	  * Shows a toast for the first failing rule and returns false. Lengths are checked after
	  * trimming, so "  abc12 " (5 characters) fails the 6-character minimum.
	  */
	 boolean validateForm(View v) {
		boolean valid = false;
		activity.hideKeyboard2();
		if(CommonUtils.isEmptyString(usernameField.getText().toString())) {
			ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.username)));
		} else if(usernameField.getText().toString().trim().length() < 6) {
			ToastUtils.showToast(activity, activity.getString(R.string.field_min_length, 6));
		} else {
			usernameField.setText(usernameField.getText().toString().trim()); 
			valid = true;
			switch(mode) {
				case 0:
					if(CommonUtils.isEmptyString(passwordField.getText().toString())) {
						ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.password)));
						valid = false;
					} else if(passwordField.getText().toString().trim().length() < 6) {
						ToastUtils.showToast(activity, activity.getString(R.string.field_min_length, 6));
						valid = false;
					} else {
						// Both passwords are trimmed before comparing, so "secret1 " and "secret1"
						// match.
						passwordField.setText(passwordField.getText().toString().trim());
						passwordConfirmField.setText(passwordConfirmField.getText().toString().trim());
						if(!passwordField.getText().toString().equals(passwordConfirmField.getText().toString())) {
							ToastUtils.showToast(activity, activity.getString(R.string.field_compare_to, activity.getString(R.string.password), activity.getString(R.string.confirm_password)));
							valid = false;
						}
					}
					break;
				case 1:
					if(CommonUtils.isEmptyString(passwordField.getText().toString())) {
						ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.password)));
						valid = false;
					} else if(passwordField.getText().toString().trim().length() < 6) {
						ToastUtils.showToast(activity, activity.getString(R.string.field_min_length, 6));
						valid = false;
					} else {
						passwordField.setText(passwordField.getText().toString().trim());
						// New password is only checked when a change was requested
						if(activity.getProfile() != null && !CommonUtils.isEmptyString(newPasswordField.getText().toString()) || !CommonUtils.isEmptyString(passwordConfirmField.getText().toString())) {
							if(CommonUtils.isEmptyString(newPasswordField.getText().toString())) {
								ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.new_password)));
								valid = false;
							} else if(newPasswordField.getText().toString().trim().length() < 6) {
								ToastUtils.showToast(activity, activity.getString(R.string.field_min_length, 6));
								valid = false;
							} else {
								newPasswordField.setText(newPasswordField.getText().toString().trim());
								if(!newPasswordField.getText().toString().equals(passwordConfirmField.getText().toString())) {
									ToastUtils.showToast(activity, activity.getString(R.string.field_compare_to, activity.getString(R.string.new_password), activity.getString(R.string.confirm_password)));
									valid = false;
								}
							}
						}
					}
					break;
				case 2:
					// Forgot-password mode checks only that the spinner has an email selected.
					if(emailSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
						ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.email)));
						valid = false;
					}
					break;
			}
		}
		return valid;
	}
	
	/**
	 * Empties every text field and clears the spinner selection before the form is reshaped for a
	 * new mode.
	 */
	final void clearFields() {
		usernameField.setText(null);
		passwordField.setText(null);
		newPasswordField.setText(null);
		passwordConfirmField.setText(null);
		emailSpinner.setSelection(AdapterView.INVALID_POSITION);
	}
	
	private void onProfileInsertResponse(CodeResponse response) {
		try {
			// Loading is hidden and the server response shown for success and failure alike; only
			// success saves the profile.
			activity.showLoading(false);
			if(response.getCodes() != Codes.SUCCESS) {
				activity.showResponse(response);
			} else {
				activity.showResponse(response);
				// The pending new password is cleared before saving, so the stored profile keeps
				// only the password.
				profile.setNewPassword(null);
				activity.saveProfile(profile);
				updateRegisteredState();
			}
		} catch(Exception e) {
			// Any exception while handling the reply counts as a failed attempt: the count, reset
			// to 0 before each user request, reaches 1 and 2 with an automatic resend of the same
			// profile, and at 3 loading is hidden and the error dialog offers a retry through
			// InsertRetryListener.
			activity.setSelectedIndex(activity.getSelectedIndex() + 1);
			if(activity.getSelectedIndex() > 2) {
				activity.showLoading(false);
				activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new InsertRetryListener(this));
				activity.getUnexpectedErrorDialog().show();
			} else
				activity.showCancelableLoading(activity.getConnection().insertProfile(profile));
		}
	}
	
	private void onPasswordResetResponse(CodeResponse response) {
		try {
			activity.showLoading(false);
			activity.showResponse(response);
			// Any reply to a reset request is shown, and the buttons are refreshed without
			// checking its code.
			updateRegisteredState();
		} catch(Exception e) {
			activity.setSelectedIndex(activity.getSelectedIndex() + 1);
			if(activity.getSelectedIndex() > 2) {
				activity.showLoading(false);
				activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new ResetPasswordRetryListener(this));
				activity.getUnexpectedErrorDialog().show();
			} else
				activity.showCancelableLoading(activity.getConnection().resetPassword(resetProfile));
		}
	}
	
	private void onProfileUpdateResponse(CodeResponse response) {
		try {
			activity.showLoading(false);
			if(response.getCodes() != Codes.SUCCESS) {
				activity.showResponse(response);
			} else {
				activity.showResponse(response);
				// On success the new password becomes the password, e.g. "oldpass1" with new
				// "newpass2" saves "newpass2"; an empty new password keeps "oldpass1".
				if(!CommonUtils.isEmptyString(profile.getNewPassword()))
					profile.setPassword(profile.getNewPassword());
				profile.setNewPassword(null);
				activity.saveProfile(profile);
				updateRegisteredState();
			}
		} catch(Exception e) {
			// Same three-attempt count as the insert handler, resending profile and falling back
			// to UpdateRetryListener.
			activity.setSelectedIndex(activity.getSelectedIndex() + 1);
			if(activity.getSelectedIndex() > 2) {
				activity.showLoading(false);
				activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new UpdateRetryListener(this));
				activity.getUnexpectedErrorDialog().show();
			} else
				activity.showCancelableLoading(activity.getConnection().updateProfile(profile));
		}
	}
	
	private void onTournamentsResponse(PublicTournamentResponse response) {
		try {
			activity.showLoading(false);
			if(response.getCodes() != Codes.SUCCESS) {
				activity.showResponse(response);
			} else {
				// Builds a list holding only null entries, one per retrieved tournament, so the
				// two lists given to the activity have equal length.
				List<Tournament> tournaments = new ArrayList<Tournament>();
				for(int i=0; i<response.getPublicTournaments().size(); i++)
					tournaments.add(null);
				activity.setPublicTournaments(response.getPublicTournaments());
				activity.setTournamentsEdited(tournaments);
				// The data is stored on the activity either way; the list fragment opens only if
				// tryClaim succeeds.
				if(tryClaim())
					activity.showFragment(TournamentsFragment.newInstance());
			}
		} catch(Exception e) {
			activity.setSelectedIndex(activity.getSelectedIndex() + 1);
			if(activity.getSelectedIndex() > 2) {
				activity.showLoading(false);
				activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new TournamentsRetryListener(this));
				activity.getUnexpectedErrorDialog().show();
			} else
				activity.showCancelableLoading(activity.getConnection().retrieveTournament(tournament));
		}
	}
	
}
