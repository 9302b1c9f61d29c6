package com.jalmezo.platform.activity;

import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.lastEvent;
import static org.RenveNia.AppHarness.shows;
import static org.RenveNia.AppHarness.string;
import static org.RenveNia.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.RenveNia.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Clause consent page, clause detail pages, and the consent tip dialog for unticked boxes. */
@RunWith(RobolectricTestRunner.class)
public class ClauseConsentTest {

    @Test
    public void consentPageDetailsAndTipDialog() throws Exception {
        AppHarness app = AppHarness.startOnce();
        try {
            // First login: the clause page, nothing ticked; opening it is reported.
            Activity a = app.openLogin();
            assertTrue(shows(a, "submit"));
            assertFalse(checked(a, "clause_checkBox_one"));
            assertNotNull(lastEvent("open_privacy_view"));

            // Unticked boxes: submit shows the tip dialog, and its terms link opens detail page 1.
            click(a, "submit");
            Dialog tip = openTip();
            ClickableSpan[] links = ((Spanned) ((TextView) find(tip, "dal_dialog_message_tv")).getText())
                    .getSpans(0, Integer.MAX_VALUE, ClickableSpan.class);
            assertEquals(2, links.length);
            links[0].onClick(find(tip, "dal_dialog_message_tv"));
            AppHarness.idle();
            assertFalse(tip.isShowing());
            assertDetail(a, "policy_title1", "pages/privacy?lang=");

            // Back from the detail page, then the second policy row opens detail page 2.
            click(a, "back_image");
            assertTrue(shows(a, "submit"));
            click(a, "re_policy_two");
            assertDetail(a, "policy_title2", "pages/policy?lang=");
            click(a, "back_image");

            // Ticking the three boxes one by one ticks "all"; "all" then clears every box.
            click(a, "clause_checkBox_one");
            click(a, "clause_checkBox_two");
            click(a, "clause_checkBox_three");
            assertTrue(checked(a, "clause_checkBox_all"));
            click(a, "select_all");
            assertFalse(checked(a, "clause_checkBox_all") || checked(a, "clause_checkBox_one"));

            // "All" ticks every box; unticking a required one clears "all" and the tip shows again.
            click(a, "select_all");
            assertTrue(checked(a, "clause_checkBox_all") && checked(a, "clause_checkBox_three"));
            click(a, "clause_checkBox_two");
            assertFalse(checked(a, "clause_checkBox_all"));
            click(a, "submit");
            tip = openTip();
            assertNull(lastEvent("privacy_agreed"));

            // Agreeing in the dialog goes on to the login choice.
            find(tip, "dal_dialog_positive_tv").performClick();
            AppHarness.idle();
            assertFalse(tip.isShowing());
            assertTrue(shows(a, "login_btn_linerLayout"));
            assertNotNull(lastEvent("privacy_agreed"));

            // The clause link of the login choice shows the page again with the agreed boxes kept.
            click(a, "clause_text");
            assertTrue(checked(a, "clause_checkBox_one") && checked(a, "clause_checkBox_two"));
        } finally {
            app.stop();
        }
    }

    private static Dialog openTip() {
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull("tip dialog", tip);
        assertTrue(tip.isShowing());
        return tip;
    }

    private static android.view.View find(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    private static boolean checked(Activity a, String idName) {
        return ((CheckBox) view(a, idName)).isChecked();
    }

    private static void assertDetail(Activity a, String title, String page) {
        assertEquals(string(title), ((TextView) view(a, "text_title")).getText().toString());
        String url = shadowOf((WebView) view(a, "privacyWeb")).getLastLoadedUrl();
        assertTrue(url, url.contains(page + "en"));
    }
}
