/*
 * Robolectric tests of the path from the Prueba menu into Instrucciones and on to Cargando. Each
 * screen is built from the intent the one before started, so it gets the same extras a user's tap
 * would send.
 */
package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstruccionesTest {

    @Test
    public void twoTapsOnACardOpenItsGame() {
        Prueba menu = Robolectric.buildActivity(Prueba.class).setup().get();
        menu.findViewById(R.id.bc).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Instrucciones screen = Robolectric.buildActivity(Instrucciones.class, intent).setup().get();

        // The first tap on R.id.W9 changes which views show, and the description text becomes
        // string c3.
        screen.findViewById(R.id.W9).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.L4).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.R3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pa).getVisibility());
        assertEquals(screen.getString(R.string.c3), ((TextView) screen.findViewById(R.id.rd)).getText().toString());

        // The second tap on the same card starts Cargando for memoria and finishes Instrucciones,
        // so going back from Cargando skips this screen.
        screen.findViewById(R.id.W9).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Cargando.class.getName(), next.getComponent().getClassName());
        assertEquals("memoria", next.getStringExtra("cargando"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openedForAGameShowsItsPanelAtOnce() {
        // Prueba sends a game with no plays yet here.
        Prueba menu = Robolectric.buildActivity(Prueba.class).setup().get();
        menu.findViewById(R.id.ob).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Instrucciones.class.getName(), intent.getComponent().getClassName());
        Instrucciones screen = Robolectric.buildActivity(Instrucciones.class, intent).setup().get();

        // For this game the panel shows without the first tap the card flow needs, and R.id.W9 is
        // hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.M4).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.K4).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.W9).getVisibility());

        // This screen has its own R.id.ob, which starts Cargando for reaccion.
        screen.findViewById(R.id.ob).performClick();
        assertEquals("reaccion", shadowOf(screen).getNextStartedActivity().getStringExtra("cargando"));
    }
}
