package com.zallalio.vbtm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.vbtm.AppRunner;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vending.billing.BillingHelper;
import com.zallalio.vending.billing.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The products the store lists, and the logo purchase answered unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ServicesPurchaseTest {

    static final String LOGO_SKU = "3g5a9g5xw0x247k266z68l4hiq07es8d";

    @After
    public void emptyTheStore() {
        BillingHelper.listedSkus.clear();
        BillingHelper.ownedPurchases.clear();
    }

    /** Opens the logo editor of a new participant from the lobby's My teams. */
    static void openLogoEditor(GenericActivity activity) throws Exception {
        TeamEntry.insertTeam(1, "Lions", 0, "My participants");
        click(activity, activity.findViewById(R.id.btMyTeams), () -> AppRunner.isShown(activity, R.id.lvTeams));
        clickRow(activity, 0);
        clickRow(activity, 0);
        click(activity, activity.findViewById(R.id.btCreateIcon), () -> AppRunner.isShown(activity, R.id.btAddLevel));
    }

    static void click(GenericActivity activity, View view, Callable<Boolean> until) throws Exception {
        view.performClick();
        assertTrue(AppRunner.runUntil(until, 30000));
    }

    static void clickRow(GenericActivity activity, int position) throws Exception {
        final ListView list = activity.findViewById(R.id.lvTeams);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRunner.runUntil(() -> false, 500);
    }

    /** The products dialog shows its empty text when the store lists nothing. */
    @Test
    public void noProductsShowTheEmptyText() throws Exception {
        final GenericActivity activity = (GenericActivity) AppRunner.startToLobby();
        AppRunner.runUntil(() -> false, 500);
        assertEquals(0, activity.productsDialog.getListView().getAdapter().getCount());
        final View empty = activity.productsDialog.getListView().getEmptyView();
        assertEquals(activity.getString(R.string.no_available_products), ((android.widget.TextView) empty).getText().toString());
    }

    @Test
    public void productsAreListedAndTheLogoPurchaseEndsUnpaid() throws Exception {
        BillingHelper.listedSkus.add(new SkuDetails("subs", LOGO_SKU, "Logo editor", "Logos without watermark", "1.99 EUR"));
        final GenericActivity activity = (GenericActivity) AppRunner.startToLobby();
        final ListView products = activity.productsDialog.getListView();
        assertTrue(AppRunner.runUntil(() -> products.getAdapter().getCount() == 1, 30000));
        assertTrue(AppRunner.texts(products.getAdapter().getView(0, null, products))
                .containsAll(java.util.Arrays.asList("Logo editor", "Logos without watermark", "1.99 EUR")));

        // without a profile the purchase is not offered
        openLogoEditor(activity);
        activity.findViewById(R.id.btSave).performClick();
        assertEquals(activity.getString(R.string.no_profile_found), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isPurchasePending());

        final Profile profile = new Profile();
        profile.setUsername("ANNA");
        activity.saveProfile(profile);
        ShadowToast.reset();
        activity.findViewById(R.id.btSave).performClick();
        assertTrue(activity.isPurchasePending());
        AppRunner.runUntil(() -> false, 1000);
        // the store answers unpaid: nothing is consumed or stored, the editor stays open
        assertFalse(activity.isVerified());
        assertTrue(Preferences.getPurchases().isEmpty());
        assertTrue(AppRunner.isShown(activity, R.id.btSave));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
