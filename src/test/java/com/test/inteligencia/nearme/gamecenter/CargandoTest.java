/*
 * Robolectric test of Cargando for reaccion, with records and plays written into UserPrefs before
 * the screen is built. It checks what shows before and after a level is picked, then the intent
 * that starts the game.
 */
package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CargandoTest {

    private static String text(Cargando screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBestAndTotalThenStartsTheChosenLevel() {
        // UserPrefs needs a context before these writes, and the activity built later reads the
        // same preferences file.
        UserPrefs.setContext(RuntimeEnvironment.getApplication());
        UserPrefs.saveIntPref("reaccionRecordFacil", 12);
        UserPrefs.saveIntPref("reaccionRecordMedio", 30);
        UserPrefs.saveIntPref("reaccionRecordDificil", 25);
        UserPrefs.saveIntPref("reaccionGanadasFacil", 3);
        UserPrefs.saveIntPref("reaccionGanadasMedio", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cargando.class).putExtra("cargando", "reaccion");
        Cargando screen = Robolectric.buildActivity(Cargando.class, intent).setup().get();

        assertEquals(screen.getString(R.string.b5), text(screen, R.id.Bd));
        // With no level picked the best record shows, 30 over 12 and 25. The plays of all levels
        // are added: 3 + 1 + 0 = 4, with the Dificil count never written and so read as 0.
        assertEquals("30", text(screen, R.id.A5));
        assertEquals("4", text(screen, R.id.d5));

        screen.findViewById(R.id.e5).performClick();
        // After the R.id.e5 tap the same views show only Dificil values: record 25 and plays 0.
        assertEquals("25", text(screen, R.id.A5));
        assertEquals("0", text(screen, R.id.d5));
        assertEquals(screen.getString(R.string.G3), text(screen, R.id.N5));
        assertEquals(View.GONE, screen.findViewById(R.id.V9).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.e5).getVisibility());

        screen.findViewById(R.id.Ga).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(Reaccion.class.getName(), game.getComponent().getClassName());
        // The game starts at level 3, the level just picked.
        assertEquals(3, game.getIntExtra("nivel", 0));
    }
}
