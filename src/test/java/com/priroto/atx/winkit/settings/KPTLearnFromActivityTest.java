/*
 * Tests the learn-from screen. It covers importing from the user dictionary, turning auto-update
 * alarms on and off from the menu, signing in to Facebook to start the learning service, and
 * naming the source when a profile request fails. Setup binds the core, clears any Facebook
 * session, gives the package a signature and fakes a connected Wi-Fi network. It then builds the
 * screen and runs queued main-thread work. Rows of the accounts layout are reached by index, so
 * their order matters to every test.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.UserDictionary;
import android.view.ViewGroup;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.keyboard.CoreTestSupport;
import app.keyboard.KptCoreEngine;

@RunWith(RobolectricTestRunner.class)
public class KPTLearnFromActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private KptCoreEngine engine;
    private KPTLearnFromActivity activity;

    @Before
    public void open() {
        engine = CoreTestSupport.bindCoreService(app);
        // Clearing the active session makes each test start signed out.
        Session.setActiveSession(null);
        // The package signatures are set before the activity is created, so anything that reads
        // them at creation sees this one.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The type name and state fields are also written by reflection, so code that reads them
        // straight from NetworkInfo sees WIFI and CONNECTED.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mState", NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Only the name is set on the mobile entry, and its state is left as it was.
        ReflectionHelpers.setField(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mTypeName", "MOBILE");
        activity = Robolectric.buildActivity(KPTLearnFromActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup rows() {
        return (ViewGroup) activity.findViewById(com.priroto.atx.winkit.R.id.accounts_layout_linear);
    }

    @Test
    public void importRowTeachesTheUserDictionaryToTheCore() throws Exception {
        // Reuses the fake provider with one word, registered under the user dictionary authority.
        KPTATXLearnManagerServiceTest.Texts.rows = new String[] {"quokka"};
        Robolectric.setupContentProvider(KPTATXLearnManagerServiceTest.Texts.class, UserDictionary.AUTHORITY);

        rows().getChildAt(0).performClick();
        // importTask is waited on so the import finishes before the main looper runs the work it
        // posted.
        activity.importTask.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(KPTATXLearnManagerServiceTest.suggests(engine, "quok", "quokka"));
    }

    @Test
    public void menuTurnsAutoUpdateOnAndOffForAllSources() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Menu item 2 is expected to schedule four alarms, one for each of the four source codes
        // used elsewhere, and item 3 to leave none.
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        assertEquals(4, Shadows.shadowOf(alarms).getScheduledAlarms().size());
        activity.onOptionsItemSelected(new RoboMenuItem(3));
        assertEquals(0, Shadows.shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void facebookSignInConnectsTheSourceAndStartsLearning() {
        // Earlier started services are cleared so the next started service is the one this sign-in
        // starts.
        Shadows.shadowOf(app).clearStartedServices();
        // Row 3 is the Facebook row. After sign-in, the service is expected to start with source 3
        // and the row's view with id 3 to read SUCCESS.
        rows().getChildAt(3).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent learn = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(KPTATXLearnManagerService.class.getName(), learn.getComponent().getClassName());
        assertEquals(3, learn.getIntExtra("eACTION_LEARN", 0));
        assertEquals("SUCCESS", rows().getChildAt(3).findViewById(3).getContentDescription());
    }

    @Test
    public void failedFacebookProfileRequestNamesTheSourceFacebook() {
        // A message with what 2 and arg1 3 is handed to the fetcher for source 3. Running the
        // fetcher directly and then idling lets the failure be delivered, after which the store
        // holds Facebook as the name of source 3.
        android.os.Message message = new android.os.Message();
        message.what = 2;
        message.arg1 = 3;
        new app.keyboard.SocialProfileFetcher(activity, 3, message, "Facebook").run();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Facebook", new app.keyboard.AccountStore(app).getString(3));
    }
}
