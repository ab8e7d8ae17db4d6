/*
 * Robolectric tests that take the whole test through its screens, from the Prueba menu through
 * Cargando, Test, Sucesion and Serie to Cociente, and check Cociente's score, its text, the stored
 * best and the run count. Each screen is built from the intent the one before started, so the
 * answers travel as respuesta extras. A test builds Cociente directly to check sharing.
 */
package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IqTestTest {

    /**
     * The 25 expected answers in question order: indexes 0 to 7 are typed into Test, and 8 to 24
     * are radio choices matched by button text.
     */
    private static final String[] RIGHT = {"M", "15", "8", "6", "5", "4", "1", "2",
            "B", "D", "C", "A", "C", "D", "C",
            "C", "B", "C", "D", "D", "C", "C", "D", "B", "A"};
    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4,
            R.id.answer5, R.id.answer6, R.id.answer7, R.id.answer8};
    /**
     * GROUPS[n - 8] is the group of question index n: the first seven are on Sucesion and the
     * other ten on Serie.
     */
    private static final int[] GROUPS = {R.id.Xa, R.id.gb, R.id.hb, R.id.ib, R.id.jb, R.id.kb, R.id.lb,
            R.id.mb, R.id.nb, R.id.Ya, R.id.Za, R.id.ab, R.id.bb, R.id.cb, R.id.db, R.id.eb, R.id.fb};

    /**
     * Taps the button, checks that the started intent names the expected class, and builds that
     * activity from it.
     */
    private static <T extends Activity> T next(Activity from, int button, Class<T> to) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    /** Runs the test from the menu's test card; null leaves a question unanswered. */
    private static Cociente take(String... answers) {
        Prueba menu = Robolectric.buildActivity(Prueba.class).setup().get();
        Cargando cargando = next(menu, R.id.gd, Cargando.class);
        assertEquals(cargando.getString(R.string.V4), ((TextView) cargando.findViewById(R.id.i6)).getText().toString());
        // The name is written in full because org.junit.Test is imported as the annotation.
        com.test.inteligencia.nearme.gamecenter.Test typed = next(cargando, R.id.Ga, com.test.inteligencia.nearme.gamecenter.Test.class);
        for (int n = 0; n < 8; n++) {
            // A null answer leaves the field empty, so an empty string is sent for it.
            if (answers[n] != null) ((TextView) typed.findViewById(ANSWERS[n])).setText(answers[n]);
        }
        Activity screen = next(typed, R.id.next, Sucesion.class);
        for (int n = 8; n < 25; n++) {
            // The screen switch at index 15 comes before the null skip, so Serie is reached even
            // when answer 15 is left blank.
            if (n == 15) screen = next(screen, R.id.R4, Serie.class);
            if (answers[n] == null) continue;
            RadioGroup group = (RadioGroup) screen.findViewById(GROUPS[n - 8]);
            for (int b = 0; b < group.getChildCount(); b++) {
                RadioButton choice = (RadioButton) group.getChildAt(b);
                // Every button whose text equals the answer is clicked; if none matches, the group
                // stays unchecked.
                if (choice.getText().toString().equals(answers[n])) choice.performClick();
            }
        }
        return next(screen, R.id.Q4, Cociente.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void allRightScores172AndPlayAgainOpensTheMenu() {
        Cociente result = take(RIGHT);

        assertEquals("172", text(result, R.id.w4));
        assertEquals(result.getString(R.string.i2), text(result, R.id.M5));
        // testCI holds the best score and testPruebas counts runs.
        assertEquals(172, UserPrefs.getIntPref("testCI"));
        assertEquals(1, UserPrefs.getIntPref("testPruebas"));

        next(result, R.id.r7, Prueba.class);
    }

    @Test
    public void wrongAndUnansweredScoreLowerAndKeepTheBest() {
        UserPrefs.setContext(RuntimeEnvironment.getApplication());
        UserPrefs.saveIntPref("testCI", 160);
        String[] answers = RIGHT.clone();
        answers[0] = "m";     // right: either case
        answers[1] = "16";    // wrong
        answers[7] = null;    // unanswered
        answers[9] = "A";     // wrong
        answers[20] = null;   // unanswered
        answers[24] = "B";    // wrong

        Cociente result = take(answers);

        // Five of 25 are wrong or blank, and 152 is 20 below the 172 for all right. With the share
        // test's 72 for none right, the expected values put each right answer at 4 points: 72 + 20
        // × 4 = 152.
        assertEquals("152", text(result, R.id.w4));
        assertEquals(result.getString(R.string.g2), text(result, R.id.M5));
        // 160 was stored first and 152 is lower, so the best stays 160 while the run count still
        // rises to 1.
        assertEquals(160, UserPrefs.getIntPref("testCI"));
        assertEquals(1, UserPrefs.getIntPref("testPruebas"));
    }

    @Test
    public void shareSendsTheScoreThroughTheChooser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cociente.class);
        // All 25 keys are present but empty, so no answer is right and the shared text carries 72.
        for (int n = 1; n <= 25; n++) intent.putExtra("respuesta_" + n, "");
        Cociente result = Robolectric.buildActivity(Cociente.class, intent).setup().get();

        result.findViewById(R.id.H4).performClick();
        // The started intent is a chooser that wraps the SEND intent with the text.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(result.getString(R.string.a3), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(result.getString(R.string.C5) + " 72 " + result.getString(R.string.q2), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
