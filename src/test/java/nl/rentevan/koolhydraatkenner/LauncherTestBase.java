/*
 * Base for the launcher-driven Robolectric tests: before each test it clears DatabaseHelper's
 * statics, starts the launcher so the asset is copied, and opens a DatabaseFood for the test to
 * query. The helpers start activities with one long extra, store eat-moment items at a chosen age,
 * read view text, drain the main looper, answer delete dialogs and check the started intents.
 */
package nl.rentevan.koolhydraatkenner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts every test as the app starts: a fresh DatabaseHelper (Robolectric keeps statics from one
 * test to the next), then the launcher, which copies the asset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    /**
     * Same pattern as getEatMomentDateTime's strings, so stored dates can be compared as text.
     */
    protected static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected KoolhydraatkennerActivity launcher;
    protected DatabaseFood db;

    @Before
    public void startLauncher() throws Exception {
        for (String name : new String[] { "instance", "db" }) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            // Setting both statics to null makes getinstance build a new helper for this test's
            // context and database.
            field.set(null, null);
        }
        launcher = Robolectric.setupActivity(KoolhydraatkennerActivity.class);
        // open returns the DatabaseFood itself, so the call chains.
        db = new DatabaseFood(launcher).open();
    }

    protected static <T extends Activity> T start(Class<T> activity, String extra, long value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        // setup drives the activity through create, start and resume, so its views and lists are
        // filled on return.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Stores an eat moment item as FoodInfoActivity does, minutesAgo before now. */
    protected long eat(long idFood, float carbs, int minutesAgo) {
        // 60000L makes the product long; an int product would overflow above about 35,791 minutes.
        Date date = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
        // Every item gets quantities 1 and 100 and the description "eetmoment"; the returned value
        // is the new row's id.
        return db.putEatMoment(new EatMoment(idFood, "eetmoment", 1, 100, carbs, date));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        // Runs everything posted to the main looper, such as spinner callbacks and dialog
        // follow-ups.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses row pos, answers the delete dialog with the given button; returns its title. */
    protected static CharSequence longPressAndAnswer(ListView list, int pos, int button) {
        // Only the position matters to the screens' handlers here, so the id is passed as 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return shadowOf(dialog).getTitle();
    }

    /** The intent that the activity started last, checked to be for the given activity. */
    protected static Intent started(Activity from, Class<? extends Activity> to) {
        // Each call takes the next recorded start, so checks must follow the order in which
        // activities were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
