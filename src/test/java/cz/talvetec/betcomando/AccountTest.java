/*
 * Drives MainActivity under Robolectric against the seeded API server, then judges each outcome by
 * a toast, the views on screen, the "Settings" preferences or a line matched in the server's log.
 * login clears the stored preferences before each launch, so any scenario that calls it starts
 * with no session. The helpers type, text, toast, login and waitForList are also used by
 * ContentTest and DeviceTest through static imports. Tests wait on the main looper for later
 * screens, because the app's network calls answer asynchronously.
 */
package cz.talvetec.betcomando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log-in, password reset, registration, automatic log-in, profile and log-out, through the web API stand-in. */
@RunWith(AppRunner.class)
public class AccountTest {

    @BeforeClass
    public static void standIn() throws Exception {
        // startStandIn returns early once the standin.running property is set, so one server
        // serves the whole JVM even though each test class calls it.
        Harness.startStandIn("src/test/resources/seed.txt");
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null instead of throwing when the view is not on the current screen, so a waitFor
     * condition can poll before the screen has switched.
     */
    static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static void toast(String expected) throws InterruptedException {
        // Only the latest toast is compared, so the wait times out if another toast replaces the
        // expected one before a poll sees it.
        Harness.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), "toast " + expected);
    }

    /** On a phone with no stored session: the login screen in English, the e-mail and password typed, the log-in tapped. */
    static MainActivity login(String email, String password) {
        // commit writes synchronously, so the launch below finds no userHash and shows the login
        // screen instead of logging in automatically.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().clear().commit();
        MainActivity activity = Harness.launch();
        // English is chosen so the strings and the lang=en URLs the tests assert come out in that
        // language.
        Harness.tap(activity, "langEn");
        type(activity, R.id.login_email, email);
        type(activity, R.id.login_password, password);
        Harness.tap(activity, "doLogin");
        return activity;
    }

    /** Waits for the screen that holds the view, with its list loaded (the news or the tips). */
    static void waitForList(MainActivity activity, int id) throws InterruptedException {
        // rows gives -1 with no list, so the screen's marker view and at least one loaded row are
        // both needed: button21 for the tips and textView41 for the news.
        Harness.waitFor(() -> activity.findViewById(id) != null && ContentTest.rows(activity) > 0,
                activity.getResources().getResourceEntryName(id));
    }

    @Test
    public void loginRefusals() throws Exception {
        MainActivity activity = login("plain@test.example", "");
        // Each login launches a new activity, but only the toast text is compared, so the first
        // activity's strings serve for every check: an empty password gives login_failed, a wrong
        // one login_failed_ent, and the away account login_failed_dif.
        toast(activity.getString(R.string.login_failed));
        login("plain@test.example", "wrong");
        toast(activity.getString(R.string.login_failed_ent));
        login("away@test.example", "secret");
        toast(activity.getString(R.string.login_failed_dif));
    }

    @Test
    public void loginOpensTermsTipsOrNews() throws Exception {
        MainActivity activity = login("unverified@test.example", "secret");
        // An unverified account stops at the terms of use, which is recognised by a view bound to
        // toVerify rather than by a list.
        Harness.waitFor(() -> Harness.bound(activity, "toVerify") != null, "terms of use");
        MainActivity vip = login("vip@test.example", "secret");
        waitForList(vip, R.id.button21);
        SharedPreferences settings = vip.getSharedPreferences("Settings", 0);
        // A login stores the chosen language as IDLang.
        assertEquals("en", settings.getString("IDLang", ""));
        MainActivity plain = login("plain@test.example", "secret");
        waitForList(plain, R.id.textView41);
    }

    @Test
    public void passwordReset() throws Exception {
        MainActivity activity = login("", "");
        // With the e-mail empty the reset gives lost_failed, an unknown address gives
        // password_reset_nok and a known one gives password_reset_ok.
        Harness.tap(activity, "doPasswordReset");
        toast(activity.getString(R.string.lost_failed));
        type(activity, R.id.login_email, "nobody@test.example");
        Harness.tap(activity, "doPasswordReset");
        toast(activity.getString(R.string.password_reset_nok));
        type(activity, R.id.login_email, "reset@test.example");
        Harness.tap(activity, "doPasswordReset");
        toast(activity.getString(R.string.password_reset_ok));
        // The new password shows up only in the server's MAIL line, and logging in with it proves
        // the reset took effect.
        String password = Harness.fromServer("MAIL to reset@test\\.example: new password (\\S+)");
        waitForList(login("reset@test.example", password), R.id.textView41);
    }

    @Test
    public void registerAcceptTermsAndVerify() throws Exception {
        MainActivity activity = Harness.launch();
        Harness.tap(activity, "langEn");
        Harness.tap(activity, "doReg");
        // An empty form gives reg_failed, and an e-mail that the plain account already uses gives
        // reg_failed_taken.
        toast(activity.getString(R.string.reg_failed));
        type(activity, R.id.first_name, "Nora");
        type(activity, R.id.last_name, "New");
        type(activity, R.id.password, "pw");
        type(activity, R.id.email, "plain@test.example");
        Harness.tap(activity, "doReg");
        toast(activity.getString(R.string.reg_failed_taken));
        type(activity, R.id.email, "nora@test.example");
        Harness.tap(activity, "doReg");
        Harness.waitFor(() -> Harness.bound(activity, "toVerify") != null, "terms of use");
        Harness.tap(activity, "toVerify");
        type(activity, R.id.code, "123");
        Harness.tap(activity, "doVerify");
        toast(activity.getString(R.string.verify_failed));
        String code = Harness.fromServer("MAIL to nora@test\\.example: verification code (\\d{6})");
        // Picks a well-formed code that still differs from the mailed one: a mailed 482913 gives
        // 000000, and a mailed 000000 gives 111111. A three-digit code gives verify_failed, a
        // wrong six-digit code verify_failed_code, and the mailed code the news list.
        type(activity, R.id.code, code.equals("000000") ? "111111" : "000000");
        Harness.tap(activity, "doVerify");
        toast(activity.getString(R.string.verify_failed_code));
        type(activity, R.id.code, code);
        Harness.tap(activity, "doVerify");
        waitForList(activity, R.id.textView41);
        // A successful verification leaves a session behind, which is a non-empty userHash.
        assertTrue(activity.getSharedPreferences("Settings", 0).getString("userHash", "").length() > 0);
    }

    @Test
    public void automaticLoginWithTheStoredSession() throws Exception {
        waitForList(login("vip@test.example", "secret"), R.id.button21);
        // Launching without clearing the preferences reuses the stored session and reaches the
        // tips with nothing typed.
        waitForList(Harness.launch(), R.id.button21);
        // With a different ANDROID_ID the stored session is refused with login_auto_fail_dif. With
        // userHash replaced by "stale" it is refused with login_auto_fail.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "another-phone");
        MainActivity activity = Harness.launch();
        toast(activity.getString(R.string.login_auto_fail_dif));
        activity.getSharedPreferences("Settings", 0).edit().putString("userHash", "stale").commit();
        Harness.launch();
        toast(activity.getString(R.string.login_auto_fail));
    }

    @Test
    public void profileShowEditAndSave() throws Exception {
        MainActivity activity = login("edit@test.example", "secret");
        waitForList(activity, R.id.textView41);
        Harness.tap(activity, "toProfile");
        Harness.waitFor(() -> "edit@test.example".equals(text(activity, R.id.textView24)), "profile");
        Harness.tap(activity, "toProfileEdit");
        // The edit screen is recognised by 666, the value the test expects this account to start
        // with, in editText10.
        Harness.waitFor(() -> "666".equals(text(activity, R.id.editText10)), "profile edit");
        // An empty editText10 gives update_failed, and the plain account's e-mail gives
        // update_failed_taken. Only with both corrected does the profile show 999 and the new
        // e-mail.
        type(activity, R.id.editText10, "");
        Harness.tap(activity, "doProfileSave");
        toast(activity.getString(R.string.update_failed));
        type(activity, R.id.editText10, "999");
        type(activity, R.id.editText8, "plain@test.example");
        Harness.tap(activity, "doProfileSave");
        toast(activity.getString(R.string.update_failed_taken));
        type(activity, R.id.editText8, "edited@test.example");
        Harness.tap(activity, "doProfileSave");
        Harness.waitFor(() -> "999".equals(text(activity, R.id.textView25)), "saved profile");
        assertEquals("edited@test.example", text(activity, R.id.textView24));
    }

    /** Log-out ends the app with System.exit(0): it runs in a JVM of its own (InApp below). */
    @Test
    public void logoutTellsTheServerClearsTheSessionAndEndsTheApp() throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        // The child JVM gets the same JVM arguments and class path, so it runs with the same
        // Robolectric setup. standin.running makes it reuse this JVM's server instead of starting
        // another.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-Dstandin.running=true");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("org.junit.runner.JUnitCore");
        command.add(InApp.class.getName());
        File out = new File("target/logout-run.txt");
        Process run = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
        // The child's exit code comes from the app's System.exit(0). If the app never ends,
        // InApp's wait fails and JUnitCore exits with a non-zero code.
        int exit = run.waitFor();
        String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertEquals(output, 0, exit);
        // Both printed lines from InApp must appear: a session existed before log-out, and the
        // preferences were empty when the JVM shut down.
        assertTrue(output, output.contains("session before: true") && output.contains("settings after log-out: {}"));
        // The server log must hold the log-out request with lang=en and a numeric ID; fromServer
        // fails the test otherwise.
        Harness.fromServer("(GET /android/logout\\.php\\?lang=en&ID=\\d+)");
    }

    @RunWith(AppRunner.class)
    public static class InApp {
        @Test
        public void logout() throws Exception {
            MainActivity activity = login("logout@test.example", "secret");
            waitForList(activity, R.id.textView41);
            SharedPreferences settings = activity.getSharedPreferences("Settings", 0);
            System.out.println("session before: " + !settings.getString("userHash", "").isEmpty());
            // Shutdown hooks run during System.exit, so this prints the preferences as the log-out
            // left them.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("settings after log-out: " + settings.getAll())));
            Harness.tap(activity, "toProfile");
            Harness.tap(activity, "doLogout");
            // The condition never holds, so this test only ends without failing when the app exits
            // the JVM.
            Harness.waitFor(() -> false, "the app to end");
        }
    }
}
