/*
 * Logs in as seeded accounts and walks the content screens. It reads rows from the listView
 * adapter, pictures from ImageView drawables, and pages from the last URL each WebView was given
 * through its Robolectric shadow, so no page is rendered. rows and waitForRows let a test wait
 * until a list has loaded, or until it has been replaced by one of a different length, which is
 * how a move between categories shows. Confirmation dialogs are answered by clicking the positive
 * button of the latest AlertDialog.
 */
package cz.talvetec.betcomando;

import static cz.talvetec.betcomando.AccountTest.login;
import static cz.talvetec.betcomando.AccountTest.text;
import static cz.talvetec.betcomando.AccountTest.toast;
import static cz.talvetec.betcomando.AccountTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** News, statistics, tips, the banner, the pages, ordering credits and VIP settings, through the web API stand-in. */
@RunWith(AppRunner.class)
public class ContentTest {

    /**
     * Base of every page and API URL the assertions expect.
     */
    private static final String SITE = "https://www.betcomando.com/";

    @BeforeClass
    public static void standIn() throws Exception {
        Harness.startStandIn("src/test/resources/seed.txt");
    }

    static int rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        // -1 means there is no list or adapter yet, which keeps it apart from an empty list (0).
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static void waitForRows(MainActivity activity, int before) throws InterruptedException {
        // With before = -1 any non-empty list passes. With the old count the wait lasts until the
        // length changes, for example from 10 latest news to more than 10, and times out if the
        // new list has the same length.
        Harness.waitFor(() -> rows(activity) > 0 && rows(activity) != before, "list rows");
    }

    static Bitmap picture(ImageView view) {
        // null means no picture has been set; any drawable is expected to be a BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static String loaded(MainActivity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void failedFetchOrParseGivesAnEmptyObjectThatTheCallersHandle() {
        // Both calls fetch: a page that does not exist, and a page that is not a JSON object. Each
        // gives an object with no keys.
        assertEquals(0, new JSONParser().getJSONFromUrl(SITE + "android/no-such-page.php").length());
        assertEquals(0, new JSONParser().getJSONFromUrl(SITE + "android/contact-v2.php?lang=en").length());
    }

    @Test
    public void newsLatestAllDetailAndBack() throws Exception {
        MainActivity activity = login("plain@test.example", "secret");
        waitForRows(activity, -1);
        assertEquals(10, rows(activity));
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter news = list.getAdapter();
        // A row built for item 0 downloads its picture. The same row reused for item 2 must then
        // show none, so a recycled row cannot keep the old picture.
        View row = news.getView(0, null, list);
        ImageView picture = row.findViewById(R.id.imageView5);
        Harness.waitFor(() -> picture(picture) != null, "the news picture");
        news.getView(2, row, list);
        assertNull("a row reused for news without a picture keeps the old one", picture(picture));
        // A row created for item 1 starts a download and is reused for item 2 straight away. By
        // the time item 3's picture arrives, that download has had time to finish, and it must not
        // land on the reused row; the assertion messages describe the failure.
        View pending = news.getView(1, null, list);
        news.getView(2, pending, list);
        ImageView next = news.getView(3, null, list).findViewById(R.id.imageView5);
        Harness.waitFor(() -> picture(next) != null, "the next picture");
        assertNull("a late download lands on a reused row", picture(pending.findViewById(R.id.imageView5)));
        Harness.tap(activity, "toNewsCategoryAll");
        waitForRows(activity, 10);
        assertTrue(rows(activity) > 10);
        ListView all = activity.findViewById(R.id.listView);
        String title = ((TextView) all.getAdapter().getView(1, null, all).findViewById(R.id.textView2)).getText().toString();
        // Opening row 1 must show the same title on the detail screen and load the raw detail URL
        // with a numeric news id.
        all.performItemClick(null, 1, 1);
        Harness.waitFor(() -> title.equals(text(activity, R.id.textView4)), "news detail");
        assertTrue(loaded(activity, R.id.webView).matches(SITE + "api/news/detail/en/\\d+/\\?raw"));
        Harness.tap(activity, "toNewsCategoryBack");
        waitForRows(activity, -1);
        // Going back lands on a category list of 5 rows.
        assertEquals(5, rows(activity));
        Harness.tap(activity, "toBTGhost");
        // The shadow records the ACTION_VIEW intent to the external site without opening it.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.betcomandoghost.com/", browser.getDataString());
    }

    @Test
    public void statisticsMonthsAndAMonthPage() throws Exception {
        MainActivity activity = login("plain@test.example", "secret");
        waitForList(activity, R.id.textView41);
        Harness.tap(activity, "toStats");
        waitForRows(activity, -1);
        ListView list = activity.findViewById(R.id.listView);
        String profit = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView5)).getText().toString();
        // The profit must begin with an optional sign and a number, for example "-3.20 %" or "+12
        // units".
        assertTrue(profit, profit.matches("[+-]?\\d+(\\.\\d+)?.*"));
        list.performItemClick(null, 0, 0);
        // The first month loads a statistics page with a four-digit year and a one- or two-digit
        // month.
        assertTrue(loaded(activity, R.id.webView3).matches(SITE + "api/statistics/\\d{4}/\\d{1,2}/en/\\?raw"));
        Harness.tap(activity, "toStatsCategoryListBack");
        waitForRows(activity, -1);
    }

    @Test
    public void tipsForMembersColouredByResult() throws Exception {
        MainActivity activity = login("vip@test.example", "secret");
        waitForRows(activity, -1);
        int lastDays = rows(activity);
        Harness.tap(activity, "toTipsAll");
        // The VIP account lands on the recent tips. All tips are recognised by a list length
        // different from that count.
        waitForRows(activity, lastDays);
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter tips = list.getAdapter();
        boolean won = false;
        boolean lost = false;
        for (int i = 0; i < tips.getCount(); i++) {
            // The colour of textView6 follows each tip's result: "1" gives #3295fa, "-1" gives
            // #e92727, anything else #00244e.
            String result = ((MainActivity.Tips) tips.getItem(i)).result;
            int colour = ((TextView) tips.getView(i, null, list).findViewById(R.id.textView6)).getCurrentTextColor();
            if (result.equals("1")) {
                won = true;
                assertEquals(Color.parseColor("#3295fa"), colour);
            } else if (result.equals("-1")) {
                lost = true;
                assertEquals(Color.parseColor("#e92727"), colour);
            } else {
                assertEquals(Color.parseColor("#00244e"), colour);
            }
        }
        // Both a won and a lost tip must exist, so each colour branch has been checked at least
        // once.
        assertTrue(won && lost);
    }

    @Test
    public void tipsRefusedToNonMembers() throws Exception {
        MainActivity activity = login("plain@test.example", "secret");
        waitForList(activity, R.id.textView41);
        Harness.tap(activity, "toTips");
        // A non-member who opens the tips gets only the vip_only toast.
        toast(activity.getString(R.string.vip_only));
    }

    @Test
    public void pagesLoadInTheChosenLanguage() throws Exception {
        MainActivity activity = login("unverified@test.example", "secret");
        Harness.waitFor(() -> Harness.bound(activity, "toVerify") != null, "terms of use");
        // Each page is loaded by URL with the chosen language: the terms for an unverified
        // account, then contact and VIP info for the plain account.
        assertEquals(SITE + "android/terms_of_use-v2.php?lang=en", loaded(activity, R.id.webView2));
        MainActivity plain = login("plain@test.example", "secret");
        waitForList(plain, R.id.textView41);
        Harness.tap(plain, "toContact");
        assertEquals(SITE + "android/contact-v2.php?lang=en", loaded(plain, R.id.webView2));
        Harness.tap(plain, "toProfile");
        Harness.tap(plain, "toVIPInfo");
        assertEquals(SITE + "android/vip-v2.php?lang=en", loaded(plain, R.id.webView2));
    }

    @Test
    public void orderPricePaymentPageAndBack() throws Exception {
        MainActivity activity = login("plain@test.example", "secret");
        waitForList(activity, R.id.textView41);
        Harness.tap(activity, "toProfile");
        Harness.tap(activity, "toOrder3");
        Harness.waitFor(() -> text(activity, R.id.textView34).contains("CZK"), "the price");
        // toOrder3 orders three credits, shown at the end of textView33, while the price in
        // textView34 carries CZK and the legal page is loaded below.
        assertTrue(text(activity, R.id.textView33).endsWith(" 3"));
        assertEquals(SITE + "android/legal.php?lang=en", loaded(activity, R.id.webView2));
        Harness.tap(activity, "toPay");
        String pay = loaded(activity, R.id.webView2);
        // The payment URL carries the three credits and a numeric account ID.
        assertTrue(pay, pay.matches(SITE + "android/order_pay\\.php\\?lang=en&credits=3&ID=\\d+"));
        // The test fetches the payment page itself, and an unpaid order must be reported as such.
        try (InputStream page = new URL(pay).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("unpaid"));
        }
        Harness.tap(activity, "toProfileBackFromPay");
        // Leaving the payment page asks for confirmation, and the credits stay at "0" afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> "0".equals(text(activity, R.id.textView26)), "the profile, credits unchanged");
    }

    /**
     * Calendar months count from 0, as updateDate expects, so they are passed on unchanged; the
     * save is then confirmed in its dialog.
     */
    private static void activate(MainActivity activity, Calendar from, Calendar to) {
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) activity.findViewById(R.id.datePicker2)).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        Harness.tap(activity, "toVIPSettingsSave");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so day(1) on the 31st gives the 1st of the
        // next month.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    @Test
    public void vipSettingsLoadAndActivate() throws Exception {
        MainActivity activity = login("credit@test.example", "secret");
        waitForList(activity, R.id.textView41);
        Harness.tap(activity, "toProfile");
        Harness.tap(activity, "toVIPSettings");
        Harness.waitFor(() -> text(activity, R.id.textView30).length() > 0, "VIP settings");
        // A start of yesterday gives activation_date, and today to nine days ahead gives
        // activation_credit. Today to tomorrow gives activation_ok and leaves 1 in textView26.
        activate(activity, day(-1), day(1));
        toast(activity.getString(R.string.activation_date));
        activate(activity, day(0), day(9));
        toast(activity.getString(R.string.activation_credit));
        activate(activity, day(0), day(1));
        toast(activity.getString(R.string.activation_ok));
        Harness.waitFor(() -> "1".equals(text(activity, R.id.textView26)), "credits taken");
        Harness.tap(activity, "toVIPSettings");
        // Reopening after activation shows the settings locked: button16 and the end picker are
        // disabled, and the end picker holds tomorrow.
        Harness.waitFor(() -> !activity.findViewById(R.id.button16).isEnabled(), "locked settings");
        DatePicker to = activity.findViewById(R.id.datePicker2);
        assertEquals(day(1).get(Calendar.DAY_OF_MONTH), to.getDayOfMonth());
        assertFalse(to.isEnabled());
    }
}
