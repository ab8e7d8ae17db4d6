/*
 * Robolectric test that the Prueba menu adds each game's plays over its three levels, with the
 * counters written into UserPrefs first, and that R.id.R3 starts Cargando for calculo.
 */
package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PruebaTest {

    @Test
    public void menuShowsTotalsAndOpensTheGame() {
        UserPrefs.setContext(RuntimeEnvironment.getApplication());
        UserPrefs.saveIntPref("calculoGanadasFacil", 2);
        UserPrefs.saveIntPref("calculoGanadasMedio", 1);
        UserPrefs.saveIntPref("memoriaGanadasDificil", 4);

        Prueba menu = Robolectric.buildActivity(Prueba.class).setup().get();

        // calculo adds 2 + 1 + 0 = 3, reaccion has no count written and reads 0, and memoria has 4
        // from its Dificil level only.
        assertEquals("3", ((TextView) menu.findViewById(R.id.T3)).getText().toString());
        assertEquals("0", ((TextView) menu.findViewById(R.id.qb)).getText().toString());
        assertEquals("4", ((TextView) menu.findViewById(R.id.Y9)).getText().toString());

        menu.findViewById(R.id.R3).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Cargando.class.getName(), next.getComponent().getClassName());
        assertEquals("calculo", next.getStringExtra("cargando"));
    }
}
