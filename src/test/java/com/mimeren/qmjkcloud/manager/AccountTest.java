/*
 * Exercises the account facade QmjkNetworkManager against CloudServer, with HttpUtil pointed at
 * its base URL. setUp clears the UserPrefs, QmjkDeviceManager and MonitorManager singletons so
 * each test builds them afresh. It then registers a UI listener that records every reply's result
 * code, and the tests wait on that list or on the stored user state. Result 1 marks an accepted
 * request and 2 a refused login.
 */
package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mimeren.qmjkcloud.keys.PathConfig;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.net.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.CloudServer;

/** The account facade QmjkNetworkManager against the cloud stand-in; the login state as the SDK sees it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Result codes in arrival order; login waits until it holds one.
     */
    private final List<Integer> replies = Collections.synchronizedList(new ArrayList<Integer>());
    private QmjkDeviceManager sdk;
    private QmjkNetworkManager account;

    @Before
    public void setUp() throws Exception {
        CloudServer cloud = CloudServer.shared();
        HttpUtil.cloudBaseUrl = cloud.cloudBaseUrl();
        UserPrefs.instance = null;
        QmjkDeviceManager.instance = null;
        // MonitorManager's instance field is private, so reflection is needed to null it.
        Field core = MonitorManager.class.getDeclaredField("instance");
        core.setAccessible(true);
        core.set(null, null);
        // Grants MonitorTest's permission list to the application before the SDK is created.
        shadowOf(app).grantPermissions(MonitorTest.PERMISSIONS);
        sdk = QmjkDeviceManager.getInstance(app);
        account = QmjkNetworkManager.getInstance(app);
        account.addUIListener(new OnResponseNetworkListener() {
            @Override
            public void onNetworkResponse(int result, Object message) {
                replies.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        // Removes this test's listener so it does not record replies of later tests.
        account.mUIListeners.clear();
        sdk.quit();
        // Runs the tasks that quit posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String user, String password) throws Exception {
        account.login(new JSONObject().put("userName", user).put("password", password));
        // Returns once any reply code is recorded, whether accepted or refused.
        MonitorTest.await(5000, () -> !replies.isEmpty());
    }

    @Test
    public void loginStoresTheUserAndLogsIn() throws Exception {
        assertFalse(sdk.isLogin());
        login("demo", "demo123");
        assertEquals(Integer.valueOf(1), replies.get(0));
        // the UI listeners hear the reply before the user is stored
        MonitorTest.await(5000, () -> sdk.isLogin());
        UserPrefs prefs = UserPrefs.getInstance();
        // These are the values the cloud server returns for this user.
        assertEquals("1001", prefs.getUserId());
        assertEquals(170, (int) prefs.getHeight());
        assertEquals("80", prefs.getInfoLow());
    }

    @Test
    public void refusedLoginLeavesTheUserLoggedOut() throws Exception {
        login("demo", "wrong");
        assertEquals(Integer.valueOf(2), replies.get(0));
        assertFalse(sdk.isLogin());
    }

    @Test
    public void updatedUserInfoIsKeptLocally() throws Exception {
        login("demo", "demo123");
        MonitorTest.await(5000, () -> sdk.isLogin());
        replies.clear();
        account.updateUserInfo(new JSONObject().put("userId", "1001").put("sex", 2).put("birth", "1980-01-02")
                .put("height", 160).put("weight", 55).put("infoBPSituation", 1).put("infoHigh", "130").put("infoLow", "85"));
        UserPrefs prefs = UserPrefs.getInstance();
        // The update lands later, so the test waits for infoLow before reading the other fields.
        MonitorTest.await(5000, () -> "85".equals(prefs.getInfoLow()));
        assertEquals(160, (int) prefs.getHeight());


        assertEquals("130", prefs.getInfoHigh());
        assertEquals("1980-01-02", prefs.getBirth());
    }

    @Test
    public void decimalHeightInTheLoginReplyStillLogsIn() throws Exception {
        // Feeds the handler a reply directly, with height and weight as decimal strings; a height
        // of "170.5" is stored as 170.
        new NetworkResponseHandler(account).onNetworkResponse(1, "{\"info\":{\"userId\":\"1001\",\"birth\":\"1990-05-01\","
                + "\"age\":36,\"sex\":\"1\",\"height\":\"170.5\",\"weight\":\"65.5\",\"infoHigh\":\"120\",\"infoLow\":\"80\"}}");
        assertTrue(sdk.isLogin());
        assertEquals(170, (int) UserPrefs.getInstance().getHeight());
    }

    @Test
    public void snReplyWithoutStateListenerSetsLegality() throws Exception {
        BleManager ble = BleManager.getInstance();
        BleEventCallback listener = ble.stateListener;
        // The state listener is cleared to test the path without it, and is put back in finally
        // even if an assertion fails.
        ble.stateListener = null;
        UserPrefs.init(app);
        try {
            SnResponseListener sn = new SnResponseListener(ble);
            // activeMode 1 under "result" makes the user legal; a reply without it clears
            // legality.
            sn.onNetworkResponse(1, "{\"result\":{\"activeMode\":1}}");
            assertTrue(UserPrefs.getInstance().isLegal());
            sn.onNetworkResponse(1, "{}");
            assertFalse(UserPrefs.getInstance().isLegal());
        } finally {
            ble.stateListener = listener;
            MonitorManager.getInstance(app);
        }
    }

    @Test
    public void medicalTextStaysOutOfTheLog() {
        UserPrefs prefs = UserPrefs.init(app);
        prefs.setInfoDisease("asthma");
        prefs.setMedAllergy("penicillin");
        prefs.setFamilyDisease("diabetes");
        // ShadowLog keeps the Android log output, so no message may contain the medical texts just
        // set.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.matches(".*(asthma|penicillin|diabetes).*")));
    }

    @Test
    public void phoneRegexTakesEveryMobileRangeAndNoComma() {
        // One number each from the 13, 14, 16, 17 and 19 ranges must match.
        for (String phone : new String[] {"13912345678", "14712345678", "16612345678", "17612345678", "19912345678"}) {
            assertTrue(phone, phone.matches(PathConfig.REGEX_PHONE));
        }
        // A comma in place of a digit must fail.
        assertFalse("18,12345678".matches(PathConfig.REGEX_PHONE));
    }
}
