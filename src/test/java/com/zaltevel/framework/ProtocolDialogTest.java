package com.zaltevel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s.core.activity.SWebActivity;
import com.s.core.language.SLanguage;

import org.RenveNia.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SpadeSDK.setProtocols + showProtocolDialog. Agreeing is stored, so the dialog is not
 * shown again. Refusing calls System.exit, which a test can't run; it is not clicked here.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {

    private static final String USER_AGREEMENT = "https://game.example/w5/agreement.html";
    private static final String PRIVACY_POLICY = "https://game.example/w5/privacy.html";

    private static AppHarness app;

    /** The app is started once for the class; the SDK singletons keep it across the methods. */
    private static AppHarness app() throws Exception {
        return app = AppHarness.startOnce();
    }

    /** Clicks the view of the dialog that shows the SDK's text for that key. */
    private static void click(Dialog dialog, String key) {
        View view = find(dialog.getWindow().getDecorView(), SLanguage.getInstance().getLocalizedString(key));
        assertNotNull("no '" + key + "' in the dialog", view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int today() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    // The dialog shows; agreeing answers the game and stores the agreement, so the next
    // call (also without a context: the SDK's own from init) answers at once without a dialog.
    @Test
    public void agreeingIsStoredAndTheDialogIsNotShownAgain() throws Exception {
        app();
        int[] accepted = {0};
        SpadeSDK.getInstance().setProtocols(USER_AGREEMENT, PRIVACY_POLICY);
        SpadeSDK.getInstance().showProtocolDialog(app.activity, () -> accepted[0]++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no protocol dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, accepted[0]);
        // The English table has no agreement texts: they come from the default table, not as keys.
        assertNull(find(dialog.getWindow().getDecorView(), "protocol_privacy_title"));
        assertNull(find(dialog.getWindow().getDecorView(), "accept"));

        int dayBefore = today();
        click(dialog, "accept");
        int dayAfter = today();
        assertFalse(dialog.isShowing());
        assertEquals(1, accepted[0]);
        SharedPreferences stored = app.activity.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
        assertEquals(1, stored.getInt("is_agreed", 0));
        int version = stored.getInt("pro_version", 0);
        assertTrue("pro_version " + version, version == dayBefore || version == dayAfter);

        SpadeSDK.getInstance().showProtocolDialog(null, () -> accepted[0]++);
        assertEquals("stored agreement must answer at once", 2, accepted[0]);
        assertSame("no second dialog", dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    // No dialog and no answer until both URLs are set; the links open the pages in
    // the SDK's web screen while the dialog stays up and unanswered.
    @Test
    public void dialogNeedsBothUrlsAndItsLinksOpenThePages() throws Exception {
        app();
        // A screen of this test, whose storage holds no agreement.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        int[] accepted = {0};
        SpadeSDK.getInstance().setProtocols(USER_AGREEMENT, "");
        SpadeSDK.getInstance().showProtocolDialog(screen, () -> accepted[0]++);
        assertNull("no dialog without the privacy policy URL", ShadowDialog.getLatestDialog());
        assertEquals(0, accepted[0]);

        SpadeSDK.getInstance().setProtocols(USER_AGREEMENT, PRIVACY_POLICY);
        SpadeSDK.getInstance().showProtocolDialog(screen, () -> accepted[0]++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no protocol dialog", dialog);
        click(dialog, "user_protocol");
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertNotNull("user agreement page not opened", page);
        assertEquals(SWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(USER_AGREEMENT, page.getStringExtra("url"));
        click(dialog, "privacy");
        assertEquals(PRIVACY_POLICY, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        assertTrue(dialog.isShowing());
        assertEquals(0, accepted[0]);
    }
}
