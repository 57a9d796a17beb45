package com.zallalio.vbtm.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.Purchase;
import com.zallalio.utils.connection.beans.PurchaseResponse;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.VendingItemAdapter;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.fragments.LobbyFragment;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vending.billing.BillingDelegate;
import com.zallalio.vending.billing.BillingHelper;
import com.zallalio.vending.billing.ConsumeFinishedListener;
import com.zallalio.vending.billing.PurchaseFinishedListener;
import com.zallalio.vending.billing.PurchaseWrapper;
import com.zallalio.vending.billing.QueryInventoryListener;
import com.zallalio.vending.model.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class GenericActivity. It holds common objects and components shared by
 * its fragments.
 */
public class GenericActivity extends
        FragmentHostActivity
        implements
        BillingDelegate {

    /** The billing helper. */
    BillingHelper billingHelper;

    /** The ready2. */
    boolean ready2;

    /** The busy. */
    boolean busy;

    /** The verified. */
    boolean verified;

    /** Whether a purchase flow waits for its consumption. */
    private boolean purchasePending;

    /** The sku adapter. */
    VendingItemAdapter skuAdapter;

    /** The license checker. */
    private VerificationCallback licenseChecker;

    /** The warn dialog. */
    OptionsDialog warnDialog;

    /** The retry dialog. */
    OptionsDialog retryDialog;

    /** The products dialog. */
    OptionsDialog productsDialog;

    /** The team entry. */
    private TeamEntry teamEntry;

    /** The team entry to save. */
    private TeamEntry teamEntryToSave;

    /** The stage. */
    private Stage stage;

    /** The tournament. */
    private Tournament tournament;

    /** The challenge. */
    private boolean challenge;

    /** The editor. */
    private boolean editor;

    /** The match. */
    private Match match;

    /** The on license success. */
    private final Runnable onLicenseSuccess = new XapkDownloadRunnable(
            this
    );

    /** Shows the content once the licence answer is in and the expansion files are handled. */
    final Runnable expansionRunnable = new ShowContentRunnable(
            this
    );

    /** The on license failure: the content is shown all the same, unlicensed. */
    private final Runnable onLicenseFailure = expansionRunnable;

    /** The dismiss listener. */
    private final View.OnClickListener dismissListener = new ReloadClickListener(
            this
    );

    /** The purchase listener. */
    final QueryInventoryListener purchaseListener = new InventoryCallback(
            this
    );

    /** The query listener. */
    final PurchaseFinishedListener queryListener = new PurchaseCallback(
                    this
            );

    /** The consume listener. */
    final ConsumeFinishedListener consumeListener = new PurchasesReceivedCallback(
                    this);

    /** The configured tournaments. */
    private final ArrayList<Tournament> configuredTournaments = new ArrayList<>();

    /** The public tournaments. */
    private final ArrayList<PublicTournament> publicTournaments = new ArrayList<>();

    /** The tournaments edited. */
    private final ArrayList<Tournament> tournamentsEdited = new ArrayList<>();

    /**
     * Gets the match.
     *
     * @return the match
     */
    public Match getMatch() {
        return match;
    }

    /**
     * Sets the match.
     *
     * @param match
     *            the match to set
     */
    public void setMatch(Match match) {
        this.match = match;
    }

    /**
     * Gets the team entry.
     *
     * @return the team entry
     */
    public TeamEntry getTeamEntry() {
        return teamEntry;
    }

    /**
     * Sets the team entry.
     *
     * @param teamEntry
     *            the team entry to set
     */
    public void setTeamEntry(TeamEntry teamEntry) {
        this.teamEntry = teamEntry;
    }

    /**
     * Gets the team entry to save.
     *
     * @return the team entry to save
     */
    public TeamEntry getTeamEntryToSave() {
        return teamEntryToSave;
    }

    /**
     * Sets the team entry to save.
     *
     * @param teamEntryToSave
     *            the teamEntryToSave to set
     */
    public void setTeamEntryToSave(TeamEntry teamEntryToSave) {
        this.teamEntryToSave = teamEntryToSave;
    }

    /**
     * Gets the stage.
     *
     * @return the stage
     */
    public Stage getStage() {
        return stage;
    }

    /**
     * Sets the stage.
     *
     * @param stage
     *            the stage to set
     */
    public void setStage(Stage stage) {
        this.stage = stage;
    }

    /**
     * Gets the tournament.
     *
     * @return the tournament
     */
    public Tournament getTournament() {
        return tournament;
    }

    /**
     * Sets the tournament.
     *
     * @param tournament
     *            the tournament to set
     */
    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    /**
     * Gets the configured tournaments.
     *
     * @return the configured tournaments
     */
    public List<Tournament> getConfiguredTournaments() {
        // Returns the live backing list, not a copy; changes made through it alter the state
        // written in onSaveInstanceState.
        return configuredTournaments;
    }

    /**
     * Sets the configured tournaments.
     *
     * @param confiTournaments
     *            the configuredTournaments to set
     */
    public void setConfiguredTournaments(List<Tournament> confiTournaments) {
        if (confiTournaments != null) {
            // A null argument keeps the current contents. The same list instance is kept, so
            // passing this list back would clear it before copying and leave it empty.
            configuredTournaments.clear();
            configuredTournaments.addAll(confiTournaments);
        }
    }

    /**
     * Gets the public tournaments.
     *
     * @return the public tournaments
     */
    public List<PublicTournament> getPublicTournaments() {
        return publicTournaments;
    }

    /**
     * Sets the public tournaments.
     *
     * @param pubTournaments
     *            the publicTournaments to set
     */
    public void setPublicTournaments(List<PublicTournament> pubTournaments) {
        if (pubTournaments != null) {
            // Same rule as setConfiguredTournaments: null is ignored and the backing list object
            // never changes.
            publicTournaments.clear();
            publicTournaments.addAll(pubTournaments);
        }
    }

    /**
     * Gets the tournaments edited.
     *
     * @return the tournaments edited
     */
    public List<Tournament> getTournamentsEdited() {
        return tournamentsEdited;
    }

    /**
     * Sets the tournaments edited.
     *
     * @param t
     *            the tournamentsEdited to set
     */
    public void setTournamentsEdited(List<Tournament> t) {
        if (t != null) {
            // Null leaves the list as is; the contents are replaced in place.
            tournamentsEdited.clear();
            tournamentsEdited.addAll(t);
        }
    }

    /**
     * Checks if is challenge.
     *
     * @return true, if is challenge
     */
    public boolean isChallenge() {
        return challenge;
    }

    /**
     * Sets the challenge.
     *
     * @param challenge
     *            the challenge to set
     */
    public void setChallenge(boolean challenge) {
        this.challenge = challenge;
    }

    /**
     * Checks if is editor.
     *
     * @return true, if is editor
     */
    public boolean isEditor() {
        return editor;
    }

    /**
     * Sets the editor.
     *
     * @param editor
     *            the editor to set
     */
    public void setEditor(boolean editor) {
        this.editor = editor;
    }

    /**
     * Marks the public tournament of the current tournament as modified by the
     * current profile, now.
     */
    public void updatePublicTournament() {
        // Does nothing unless a profile, a tournament and its public tournament all exist; the
        // date is epoch milliseconds.
        if (getProfile() != null && getTournament() != null &&
                getTournament().getPublicTournament() != null) {
            final long updateDate = System.currentTimeMillis();
            getTournament().getPublicTournament().setLastEditor(getProfile().getUsername());
            getTournament().getPublicTournament().setModifyDate(updateDate);
            getTournament().getPublicTournament().setLastTime(updateDate);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait mode
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.generic);
        setFirstFragmentClass(LobbyFragment.class);
        postInit(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * @see com.zallalio.vbtm.activities.BaseActivity#initDialogs(android.os.Bundle)
     */
    @Override
    protected void initDialogs(final Bundle savedInstanceState) {
        setupAds();
        super.initDialogs(savedInstanceState);
        showCookiesNoticeIfNeeded();
        // Created before checkLicense at the end of this block, which passes it to the connection
        // as the result callback.
        licenseChecker = new VerificationCallback(
                this, onLicenseSuccess, onLicenseFailure
        );
        warnDialog = new OptionsDialog(
                getActivity(), R.string.warn, R.string.webserver_unavailable
        );
        warnDialog.setPositiveButton(R.string.ok, dismissListener);
        retryDialog = new OptionsDialog(
                getActivity(), R.drawable.ic_license, R.string.license, R.string.unlicensed_dialog_retry
        );
        retryDialog.setPositiveButton(R.string.ok, dismissListener);
        retryDialog.setNegativeButton(R.string.retry, new TabClickListener(this));
        checkLicense(true);
        skuAdapter = new VendingItemAdapter(
                getActivity(), R.layout.list_row_sku, new ArrayList<>(),
                new ItemSelectListener(this)
        );
        productsDialog = new OptionsDialog(
                getActivity(), R.drawable.ic_buy, R.string.available_products, skuAdapter
        );
        productsDialog.setEmptyText(R.string.no_available_products);
        productsDialog.setCancelable(true);
        productsDialog.setNegativeButton(R.string.cancel, null);
        // Until setup completes, checkLicenseThen, startPurchase and handleVerifyResponse skip
        // their billing calls, as each checks isSetupDone.
        billingHelper = new BillingHelper(
                getActivity(), this
        );
        billingHelper.startSetup(new BillingSetupCallback(this));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        // The billing helper sees results first; when it claims one, super and the request codes
        // below are skipped.
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2500:
                showCancelableLoading(false);
                if (resultCode == RESULT_OK) {
                    onLicenseSuccess.run();
                } else {
                    onLicenseFailure.run();
                }
                break;
            // 2501 is the request code ensureExpansionThen uses to start XAPKDownloaderActivity.
            case 2501:
                showCancelableLoading(false);
                // Success needs the returned data to carry isOnline true; null data or a missing
                // extra counts as failure.
                if (data != null && data.getBooleanExtra("isOnline", false)) {
                    onLicenseSuccess.run();
                } else {
                    onLicenseFailure.run();
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Saves in the background on every pause, before super; a null tournament starts no task.
        // isChallenge() is passed as the save flag.
        saveTournament(
                getTournament(), isChallenge(), null
        );
        super.onPause();
    }

	/*
     * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposed after super and set to null, so later result and purchase calls skip billing
        // through their null checks.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match onSaveInstanceState. Null list entries leave the current lists
        // unchanged; match and verified are not restored.
        if (savedInstanceState != null) {
            teamEntry = (TeamEntry) savedInstanceState
                    .getSerializable("teamEntry");
            teamEntryToSave = (TeamEntry) savedInstanceState
                    .getSerializable("teamEntryToSave");
            tournament = (Tournament) savedInstanceState.getSerializable("tournament");
            stage = (Stage) savedInstanceState.getSerializable("stage");
            setConfiguredTournaments((ArrayList<Tournament>) savedInstanceState.getSerializable(
                    "configuredTournaments"));
            setPublicTournaments((ArrayList<PublicTournament>) savedInstanceState.getSerializable(
                    "publicTournaments"
            ));
            setTournamentsEdited((ArrayList<Tournament>) savedInstanceState.getSerializable(
                    "tournamentsEdited"
            ));
            challenge = savedInstanceState.getBoolean("challenge");
            editor = savedInstanceState.getBoolean("editor");
        }
        // The fragment is asked to restore even when the bundle is null.
        if (currentFragment != null) {
            currentFragment.restoreState(savedInstanceState);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Each key is read back in onRestoreInstanceState. The ArrayList fields are stored
        // directly, which also satisfies the casts made on restore.
        outState.putSerializable(
                "teamEntry", teamEntry
        );
        outState.putSerializable(
                "teamEntryToSave", teamEntryToSave
        );
        outState.putSerializable("tournament", tournament);
        outState.putSerializable("stage", stage);
        outState.putSerializable("configuredTournaments",
                configuredTournaments
        );
        outState.putSerializable("publicTournaments", publicTournaments);
        outState.putSerializable(
                "tournamentsEdited", tournamentsEdited);
        outState.putBoolean("challenge", challenge);
        outState.putBoolean("editor", editor);
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * @see com.zallalio.vbtm.activities.BaseActivity#onNetworkChanged(android.net.NetworkInfo)
     */
    @Override
    protected void onNetworkChanged(final NetworkInfo info) {
        if (currentFragment != null) {
            currentFragment.onNetworkChanged(info);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zallalio.vbtm.activities.BaseActivity#onMessage(android.os.Message)
     */
    @Override
    protected void onMessage(final Message message) {
        if (currentFragment != null) {
            currentFragment.handleMessage(message);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zallalio.vbtm.activities.BaseActivity#handleServerResponse(
     * com.zallalio.utils.connection.beans.enums.Methods,
     * java.io.Serializable, boolean)
     */
    @Override
    protected void handleServerResponse(
            final Methods method, final Serializable result, final boolean error
    ) {
        // The current fragment answers first; only when there is none or it returns false do the
        // purchase cases or BaseActivity run. A null method is dropped.
        if (method != null && (currentFragment == null || !currentFragment.handleResponse(
                method, result, error
        ))) {
            switch (method) {
                case PURCHASE_CONSUME:
                    // The cast happens outside the handlers' try blocks; a null result passes the
                    // cast and fails inside them.
                    handleConsumeResponse((PurchaseResponse) result);
                    break;
                case PURCHASE_VERIFY:
                    handleVerifyResponse((PurchaseResponse) result);
                    break;
                default:
                    super.handleServerResponse(method, result, error);
                    break;
            }
        }
    }

    /**
     * Shows the message in the loading dialog, while one exists.
     *
     * @param message
     *            the message
     */
    void setProgressMessage(final String message) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Sets the title to the current tournament's name, or to the app name
     * without a tournament.
     */
    public void updateTitle() {
        setTitle(getTournament() != null ? getTournament().getName() : getString(R.string.app_name));
    }

    /**
     * Verifies user licence, checking vs webserver.
     *
     * @param online
     *            the online
     */
    public void checkLicense(final boolean online) {
        setProgressMessage("Verifica licenza in corso…");
        // Requires initDialogs to have run, since licenseChecker is created there.
        getConnection().attachListener(licenseChecker, online);
    }

    /**
     * Ensure expansion then.
     *
     * @param online
     *            the online
     * @param onSuccess
     *            the on success
     */
    void ensureExpansionThen(
            final boolean online, final Runnable onSuccess) {
        // Checks for expansion
        if (com.zallalio.vbtm.activities.XAPKDownloaderActivity.areFilesPresent(
                getActivity())) {
            // The downloader's result comes back through onActivityResult with request code 2501.
            setProgressMessage("Verifica espansione in corso…");
            showCancelableLoading(true);
            Intent launchIntent = new Intent(
                    getActivity(), com.zallalio.vbtm.activities.XAPKDownloaderActivity.class
            );
            launchIntent.putExtra(
                    "isOnline", online);
            getActivity().startActivityForResult(
                    launchIntent, 2501
            );
        } else {
            // Posted to the handler instead of run inline, so onSuccess runs after this call
            // returns.
            getHandler().post(onSuccess);
        }
    }

    /**
     * Handle consume response.
     *
     * @param purchResponse
     *            the purch response
     */
    private void handleConsumeResponse(
            final PurchaseResponse purchResponse) {
        try {
            // Cleared before the response is read, so it stays false even if the steps below
            // throw.
            setPurchasePending(false);
            // Only a SUCCESS code rewrites the stored purchases; other codes leave them as they
            // are.
            if (purchResponse.getCodes() == Codes.SUCCESS) {
                // Keeps only the stored purchases also returned by the
                // webservice
                final List<Purchase> purchases =
                        new ArrayList<Purchase>();
                final List<Purchase> localPurchases =
                        Preferences.getPurchases();
                // Holds the stored list's lock while reading it; this only excludes code that
                // synchronizes on the same list object.
                synchronized (localPurchases) {
                    // Keeps the stored copy of each purchase the server returned, matched by
                    // equals, in server order. Stored ones absent from the response are dropped; a
                    // duplicate in the response adds the first stored match twice.
                    for (final Purchase google : purchResponse
                            .getPurchases()) {
                        if (localPurchases.contains(google)) {
                            purchases.add(localPurchases.get(
                                    localPurchases.indexOf(google)));
                        }
                    }
                }
                // An empty response clears the stored purchases.
                Preferences.setPurchases(purchases);
                if (isPurchasePending() && currentFragment instanceof LobbyFragment) {
                    currentFragment.loadContent();
                }
            }
        } catch (final Exception e) {
            // Any exception, including one from a null response, counts as a failed attempt.
            setSelectedIndex(getSelectedIndex() + 1);
            // 002 is an octal literal equal to 2, so the error dialog appears once the count
            // reaches 3; earlier failures resend the stored purchases.
            if (getSelectedIndex() > 002) {
                setPurchasePending(false);
                getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new PurchaseClickListener(this));
                getUnexpectedErrorDialog().show();
            } else {
                final List<Purchase> purchases =
                        Preferences.getPurchases();
                // Nothing is resent when no purchases are stored.
                if (!purchases.isEmpty()) {
                    getConnection().consumePurchases(getProfile(), purchases);
                }
            }
        }
    }

    /**
     * Checks if is verified.
     *
     * @return true, if verified
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * Checks if a purchase is pending.
     *
     * @return true, if a purchase flow waits for its consumption
     */
    public boolean isPurchasePending() {
        return purchasePending;
    }

    /**
     * Sets the busy flag and shows or hides the loading.
     *
     * @param busy
     *            the busy to set
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        showLoading(busy);
    }

    /**
     * Sets the purchase pending.
     *
     * @param purchasePending
     *            the purchasePending to set
     */
    public void setPurchasePending(boolean purchasePending) {
        this.purchasePending = purchasePending;
    }

    /**
     * Queries the billing inventory, if billing is ready and the products
     * dialog is not showing.
     *
     * @param onSuccess
     *            the on success
     */
    public void checkLicenseThen(final Runnable onSuccess) {
        // Returns without querying when ready2 is false, the products dialog is showing or billing
        // setup is unfinished; onSuccess is not run in that case.
        if (ready2 && !productsDialog.isShowing() && billingHelper != null &&
                billingHelper
                        .isSetupDone()) {
            billingHelper.queryInventory(true, new LicenseCheckCallback(this, onSuccess));
        }
    }

    /**
     * Starts the purchase flow, if billing is ready and a profile exists.
     */
    public void startPurchase() {
        if (billingHelper != null && billingHelper.isSetupDone()) {
            if (getProfile() != null) {
                // The pending flag takes launchPurchaseFlow's return value. Without a profile only
                // a toast shows; before billing setup nothing happens.
                setPurchasePending(billingHelper
                        .launchPurchaseFlow(
                                getActivity(),
                                "3g5a9g5xw0x247k266z68l4hiq07es8d", 500,
                                queryListener
                        ));
            } else {
                ToastUtils.showToast(
                        getActivity(),
                        R.string.no_profile_found
                );
            }
        }
    }

    /**
     * Handle verify response.
     *
     * @param purchResponse
     *            the purch response
     */
    private void handleVerifyResponse(
            final PurchaseResponse purchResponse) {
        try {
            // Cleared first, so it stays false even if the steps below throw.
            setPurchasePending(false);
            // Consumes only on SUCCESS with at least one purchase and billing ready; otherwise
            // nothing is consumed.
            if (purchResponse.getCodes() == Codes.SUCCESS &&
                    !purchResponse
                            .getPurchases().isEmpty() && billingHelper != null &&
                    billingHelper.isSetupDone()) {
                final List<PurchaseWrapper> wrappers =
                        new ArrayList<PurchaseWrapper>();
                for (final Purchase res : purchResponse
                        .getPurchases()) {
                    wrappers.add(new PurchaseWrapper(res.getItemType(),
                            res.getSignedData(), res.getSignature()
                    ));
                }
                billingHelper.consume(
                        wrappers, consumeListener
                );
            }
        } catch (final Exception e) {
            ;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zallalio.vending.billing.BillingDelegate#verifyPurchase(
     * java.lang.String, java.lang.String)
     */
    @Override
    public boolean verifyPurchase(
            final String data, final String signature) {
        // Parsed as (ready && profile != null) ? verify : false, so an unready connection or a
        // missing profile yields false without a server call.
        return getConnection().isNetworkAvailable() &&
                getProfile() != null ?
                getConnection().verifyPurchase(
                        getProfile(), data, signature) : false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zallalio.vending.billing.BillingDelegate#getPurchases()
     */
    @Override
    public List<Product> getPurchases() {
        // Returns null, not an empty list, while the connection is not ready.
        return getConnection().isNetworkAvailable() ?
                getConnection().getAllSkus() :
                null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zallalio.vending.billing.BillingDelegate#getSkuDetails(
     * java.lang.String)
     */
    @Override
    public String getSkuDetails(String itemId) {
        // Returns null while the connection is not ready.
        return getConnection().isNetworkAvailable() ?
                getConnection().getPurchasePayload(itemId) : null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zallalio.vending.billing.BillingDelegate#verifyPurchaseToConsume(
     * java.lang.String, java.lang.String)
     */
    @Override
    public boolean verifyPurchaseToConsume(
            final String data, final String signature) {
        // Same rule as verifyPurchase: false without a server call unless the connection is ready
        // and a profile exists.
        return getConnection().isNetworkAvailable() &&
                getProfile() != null ?
                getConnection().consumePurchase(
                        getProfile(), data, signature) : false;
    }

    /**
     * Goes to next stage.
     *
     * @param position
     *            the position
     */
    public void selectNextStage(
            final int position) {
        final Stage stage = getStage();
        if (stage != null) {
            // Searches forward from position + 1 for the first unskipped stage. From a GROUP stage
            // any type qualifies; otherwise stages of the current type are passed over. Needs a
            // tournament whenever a stage is set; with no match the stage is unchanged.
            for (int i = position + 1; i < getTournament().getStages().size(); i++) {
                final Stage next = (Stage) getTournament().getStages().get(i);
                if (!next.isUnmodifiable() &&
                        (stage.getType() == StageType.GROUP || next.getType() != stage.getType())) {
                    setStage(next);
                    break;
                }
            }
        }
    }

    /**
     * Goes to previous stage.
     *
     * @param position
     *            the position
     */
    public void selectPreviousStage(
            final int position) {
        final Stage stage = getStage();
        if (stage != null) {
            // prev holds the stage at i + 1. At each unskipped stage, prev is chosen if its type
            // differs from the current stage's.
            Stage prev = null;
            for (int i = position - 1; i >= 0; i--) {
                final Stage next = (Stage) getTournament().getStages().get(i);
                if (!next.isUnmodifiable()) {
                    if (prev != null && prev.getType() != stage.getType()) {
                        setStage(prev);
                        break;
                    } else if (i == 0 || prev == null && next.getType() == StageType.GROUP) {
                        setStage(next);
                        break;
                    }
                }
                prev = next;
            }
        }
    }

    /**
     * Loads tournament.
     *
     * @param t
     *            the t
     * @param full
     *            the full
     * @param onLoadSuccess
     *            the on load success
     * @param onLoadFailure
     *            the on load failure
     */
    public final void loadTournament(
            final Tournament t, final boolean full,
            final Notifier onLoadSuccess, final Notifier onLoadFailure) {
        // reload is always false here; use loadTournamentTask to reload.
        loadTournamentTask(
                t, full, false, onLoadSuccess, onLoadFailure
        );
    }

    /**
     * Load tournament task.
     *
     * @param t
     *            the t
     * @param full
     *            the full
     * @param reload
     *            the reload
     * @param onLoadSuccess
     *            the on load success
     * @param onLoadFailure
     *            the on load failure
     */
    @TargetApi(11)
    public final void loadTournamentTask(
            final Tournament t, final boolean full, final boolean reload,
            final Notifier onLoadSuccess, final Notifier onLoadFailure) {
        // Loads tournament
        final TournamentLoadTask task =
                new
                        TournamentLoadTask(this, t, full, reload,
                        onLoadSuccess, onLoadFailure
                );
        // From API 11 plain execute() runs tasks one at a time; the thread pool lets loads, saves
        // and updates overlap, so their completion order is not fixed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Load results.
     *
     * @param onLoadSuccess
     *            the on load success
     * @param onLoadFailure
     *            the on load failure
     */
    @TargetApi(11)
    public final void loadResults(
            final Notifier onLoadSuccess, final Notifier onLoadFailure) {
        // Loads results
        final LoadAllTournamentsTask task = new
                LoadAllTournamentsTask(this, onLoadSuccess, onLoadFailure);
        // Same executor choice as loadTournamentTask; this task may run alongside them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Update participant.
     *
     * @param participant
     *            the participant
     * @param resId
     *            the res id
     * @param icon
     *            the icon
     * @param file
     *            the file
     */
    @TargetApi(11)
    public final void updateParticipant(
            final Participant participant, final int resId, final
            Icon icon, final String file
    ) {
        // A null participant starts no task.
        if (participant != null) {
            final ParticipantUpdateTask task = new
                    ParticipantUpdateTask(
                    this, participant, resId, icon, file
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Save tournament.
     *
     * @param t
     *            the t
     * @param save
     *            the save
     * @param onSaveSuccess
     *            the on save success
     */
    @TargetApi(11)
    public final void saveTournament(
            final Tournament t, final boolean save, final Notifier onSaveSuccess) {
        // A null tournament starts no task, so onSaveSuccess is not called.
        if (t != null) {
            final SaveTournamentTask
                    task = new SaveTournamentTask(
                    this, t, save, onSaveSuccess
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }
}
