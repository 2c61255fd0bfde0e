/*
 * Checks how MainActivity sets up consent and the banner ad for each consent status. Each test
 * sets the status, and optionally a form config, on the consent information object that the
 * application component provides, then builds the activity and inspects the ad table, the banner's
 * request and any dialog shown. formOf walks the lifecycle callbacks registered on the application
 * to find the form controller behind a shown dialog; through its dismiss listener a test can act
 * as the user closing the form.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TableLayout;
import app.algebra.ActivityHolder;
import app.algebra.NoOpCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import org.robolectric.util.ReflectionHelpers;
import ump.ConsentFormController;
import ump.LifecycleCallbacks;
import ump.ConsentComponent;
import ump.ConsentFormConfig;
import ump.ConsentInformationImpl;
import ump.Provider;

/** Consent (J20) and ads (J21) as MainActivity starts them, on the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ConsentAdsTest {
    /**
     * Fetched from the application's component, so it is the same object the activity reads when
     * it starts.
     */
    ConsentInformationImpl consent;

    @Before
    public void reset() {
        // Statics survive between tests in the same run, so they are set back to a known starting
        // point here.
        MainActivity.parser = null;
        MainActivity.evaluatedResult = "";
        MainActivity.localeChanged = false;
        // Set to the orientation the application currently reports, not to an arbitrary value.
        MainActivity.lastOrientation = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        consent = (ConsentInformationImpl) ((Provider) ConsentComponent.get(RuntimeEnvironment.getApplication()).consentInformation).get();
    }

    MainActivity start(int status, boolean form) {
        // The status is set before the activity is built, because the activity reads it during
        // setup.
        consent.status = status;
        if (form) consent.consentStore.formRef.set(new ConsentFormConfig());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The form shown in dialog, found through the activity watcher it registers on the application. */
    static ConsentFormController formOf(Dialog dialog) {
        // Reads the platform's private list of activity lifecycle callbacks by reflection; that
        // field name is an Android internal.
        List<?> watchers = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        for (Object w : watchers)
            if (w instanceof LifecycleCallbacks && ((LifecycleCallbacks) w).form.dialog == dialog) return ((LifecycleCallbacks) w).form;
        throw new AssertionError("no form for " + dialog);
    }

    static int ads(MainActivity a) {
        return ((TableLayout) a.findViewById(R.id.adTable)).getChildCount();
    }

    @Test
    public void consentNotRequiredLoadsThePersonalisedBannerIntoItsTable() {
        // Status 1: a banner is added as the only child of the table, its request has no extras,
        // and no consent dialog appears.
        MainActivity a = start(1, false);
        assertEquals(1, ads(a));
        assertSame(a.adView, ((TableLayout) a.findViewById(R.id.adTable)).getChildAt(0));
        assertEquals("YOUR_AD_UNIT_ID", a.adView.adUnitId);
        assertTrue(a.adView.adListener instanceof NoOpCallback);
        // The banner size must be adaptive and at least 50 high.
        assertTrue(a.adView.adSize.height >= 50 && a.adView.adSize.adaptive);
        assertNull(a.adView.request.networkExtras);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachOtherConsentStatusTakesItsBranch() {
        MainActivity unknown = start(0, false);
        // Status 0 still loads a banner, but its request carries the "npa" extra set to "1".
        assertEquals("1", unknown.adView.request.networkExtras.getString("npa"));
        MainActivity obtained = start(3, false);
        assertNull(obtained.adView.request.networkExtras);
        // Status 2 with no form config: no banner, no dialog and no toast.
        MainActivity requiredNoForm = start(2, false);
        assertEquals(0, ads(requiredNoForm));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requiredConsentShowsTheFormAndDismissalReloadsIt() {
        MainActivity a = start(2, true);
        assertEquals(0, ads(a));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The dismiss listener is held behind get() and is an ActivityHolder that points back at
        // the activity that showed the form.
        ActivityHolder dismissed = (ActivityHolder) formOf(shown).dismissListener.get();
        assertSame(a, dismissed.activity);
        dismissed.onConsentFormDismissed(null);
        ShadowLooper.idleMainLooper();
        // After dismissal the form is loaded again, so a new dialog, not the first one, is
        // showing.
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFormThatCannotBeLoadedGivesItsToast() {
        MainActivity a = start(2, true);
        // With the form config removed before dismissal, the reload finds no form and the activity
        // falls back to the consent_failed toast.
        consent.consentStore.formRef.set(null);
        formOf(ShadowDialog.getLatestDialog()).dismissListener.get().onConsentFormDismissed(null);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.consent_failed), ShadowToast.getTextOfLatestToast());
        // The failed reload must not show a second dialog.
        assertFalse(ShadowDialog.getShownDialogs().size() > 1);
    }
}
