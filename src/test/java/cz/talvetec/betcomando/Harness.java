package cz.talvetec.betcomando;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' side of the host: the web API stand-in (stubs/api) started once per JVM, the app
 * launched as a phone's launcher does, taps on the view bound to a handler, and waiting for the
 * app's background calls.
 */
final class Harness {

    static final File LOG = new File("target/stub/server.log");

    private Harness() {}

    /** Starts the stand-in, with a seed file of accounts where one is given. */
    static synchronized void startStandIn(String... seed) throws Exception {
        if (System.getProperty("standin.running") != null) {
            return;
        }
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "stubs/api/ApiServer.java", "target/stub/keystore.p12"));
        command.addAll(Arrays.asList(seed));
        Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; !serverLog().contains("listening"); i++) {
            if (!server.isAlive() || i > 600) {
                fail("the web API stand-in did not start: " + serverLog());
            }
            Thread.sleep(100);
        }
        System.setProperty("standin.running", "true");
    }

    static String serverLog() throws Exception {
        return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The last group 1 of the pattern in the stand-in's output, waited for. */
    static String fromServer(String regex) throws Exception {
        String found = null;
        for (int i = 0; found == null && i < 100; i++) {
            Matcher m = Pattern.compile(regex).matcher(serverLog());
            while (m.find()) {
                found = m.group(1);
            }
            Thread.sleep(found == null ? 100 : 0);
        }
        assertNotNull("stand-in output matching " + regex, found);
        return found;
    }

    /** MainActivity started by a MAIN/LAUNCHER intent, with the phone-state permission granted. */
    static MainActivity launch(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity launch() {
        return launch(new Intent());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's background calls come back. */
    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The view on screen whose android:onClick names the handler, or null. */
    static View bound(MainActivity activity, String handler) {
        return find(activity.getWindow().getDecorView(), handler);
    }

    private static View find(View view, String handler) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        if (listener != null) {
            try {
                Field name = listener.getClass().getDeclaredField("mMethodName");
                name.setAccessible(true);
                if (handler.equals(name.get(listener))) {
                    return view;
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // not bound in the layout
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), handler);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view bound to the handler, as the user does. */
    static void tap(MainActivity activity, String handler) {
        View view = bound(activity, handler);
        assertNotNull("a view bound to " + handler, view);
        view.performClick();
        idle();
    }
}
