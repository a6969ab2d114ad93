/*
 * Checks that a language passed to LocaleHelper.setLanguage is applied to the returned context, is
 * stored, and comes back through applySavedLocale on the same base context, as it would on the
 * app's next start.
 */
package app.api.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleHelperTest {

    @Test
    public void chosenLanguageIsSavedAndAppliedOnTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        // The app starts out in English, so the later "fr" results can only come from the stored
        // choice.
        assertEquals("en", LocaleHelper.getLanguage(context));

        Context changed = LocaleHelper.setLanguage(context, "fr");
        assertEquals("fr", changed.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", LocaleHelper.getLanguage(context));

        Context restarted = LocaleHelper.applySavedLocale(context);
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
