package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The steps the game tests share: Robolectric's clock, background work, and Cargando's start. */
final class Steps {

    /** Moves the clock on in 10 ms steps, so that timers started on the way keep their times. */
    static void clock(int millis) {
        // Millis that are not a multiple of 10 round up: 15 runs 20 ms. Zero or less runs nothing.
        for (int step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Picks a level in Cargando (option Ga, V9 or e5), taps start, and gives the game's intent. */
    static Intent startFromCargando(String mode, int option) {
        // Gives every data source an empty MediaInfo, so the activities' MediaPlayer calls do not
        // fail under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Set before any activity is built. The tests also read and write UserPrefs afterwards.
        UserPrefs.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cargando.class).putExtra("cargando", mode);
        Cargando cargando = Robolectric.buildActivity(Cargando.class, intent).setup().get();
        cargando.findViewById(option).performClick();
        // With option Ga this taps the same view twice.
        cargando.findViewById(R.id.Ga).performClick();
        return shadowOf(cargando).getNextStartedActivity();
    }

    /**
     * Polls in real time, not on Robolectric's clock: up to 500 rounds of idling the main looper
     * and sleeping 10 ms, about 5 s, so background threads can finish.
     */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
