package cz.talvetec.betcomando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class LaunchTest {

    private static final String[] LANGUAGES = {"langCz", "langEn", "langDe", "langIt", "langHu", "langRu"};

    @Test
    public void launchShowsTheLanguageScreen() {
        MainActivity activity = Harness.launch();
        for (String handler : LANGUAGES) {
            assertNotNull(handler, Harness.bound(activity, handler));
        }
    }

    @Test
    public void choosingALanguageOpensLoginInItAndBackReturns() {
        MainActivity activity = Harness.launch();
        Harness.tap(activity, "langDe");
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Anmelden", ((Button) activity.findViewById(R.id.button)).getText().toString());
        Harness.tap(activity, "doLogin");
        assertEquals("Bitte geben Sie E-Mail und Passwort ein.", ShadowToast.getTextOfLatestToast());
        Harness.tap(activity, "toLang");
        assertNotNull(Harness.bound(activity, "langRu"));
    }

    @Test
    public void refusedPermissionShowsTheErrorDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
