/*
 * Robolectric tests that play Calculo as a user would, opened through Cargando at its first level.
 * Digits are drawn by sending touch events to the MyOverlayView, and results are awaited with
 * Steps.until or reached by moving the clock with Steps.clock. Calculo's static answer and input,
 * and the counters in UserPrefs, are state shared between the game and these checks.
 */
package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalculoTest {

    private ActivityController<Calculo> controller;
    private Calculo game;
    private MyOverlayView overlay;

    @Before
    public void startFromCargando() {
        // The keys read back later end in Facil, so this is the first level.
        start(Steps.startFromCargando("calculo", R.id.Ga));
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(Calculo.class, intent).setup();
        game = controller.get();
        overlay = (MyOverlayView) game.findViewById(R.id.j6);
        // The overlay's private handler field is read by reflection, so no stroke is sent before
        // the overlay has set it.
        Steps.until(() -> ReflectionHelpers.getField(overlay, "handler") != null);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Draws each digit in one stroke, shaped like the library's own but by another hand. */
    private void draw(String digits) {
        // The library loaded from the raw resource names its gestures by digit; each digit is
        // drawn from the first stroke of its first gesture.
        GestureLibrary library = GestureLibraries.fromRawResource(game, R.raw.f);
        library.load();
        for (char digit : digits.toCharArray()) {
            stroke(library.getGestures(String.valueOf(digit)).get(0).getStrokes().get(0).points);
        }
    }

    /** A 6 the way it is usually written: down the left side, then the loop closed counterclockwise. */
    private void drawUsualSix() {
        // There are 120 points as x,y pairs. The first 40 run down the left side: i = 0 is (210,
        // 10) and i = 39 is about (60, 212). The loop then starts at (60, 220) at angle pi and
        // sweeps 2 pi minus 0.3, so i = 119 ends near (64, 198), just short of closing.
        float[] points = new float[240];
        for (int i = 0; i < 40; i++) {
            double down = Math.PI / 2 * i / 40;
            points[2 * i] = (float) (210 - 150 * Math.sin(down));
            points[2 * i + 1] = (float) (10 + 210 * (1 - Math.cos(down)));
        }
        for (int i = 40; i < 120; i++) {
            double loop = Math.PI - (2 * Math.PI - 0.3) * (i - 40) / 79;
            points[2 * i] = (float) (140 + 80 * Math.cos(loop));
            points[2 * i + 1] = (float) (220 + 75 * Math.sin(loop));
        }
        stroke(points);
    }

    /** Draws one stroke shaped like the points but by another hand. */
    private void stroke(float[] points) {
        long time = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        // i counts points, not floats, and steps by 2, so every second point is sent: for the six
        // that is points 0, 2, ... 118, 60 moves.
        for (int i = 0; i < points.length / 2; i += 2) {
            // The shape is scaled to 0.8 wide and 0.7 tall, shifted by (20, 10) and wobbled by up
            // to 4 pixels: point (210, 10) at i = 0 becomes (188, 21).
            float x = (float) (points[2 * i] * 0.8 + 20 + 4 * Math.sin(i));
            float y = (float) (points[2 * i + 1] * 0.7 + 10 + 4 * Math.cos(i * 0.7));
            overlay.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time + points.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aRightAnswerDrawnScoresAndAWrongOneDoesNot() {
        draw(Integer.toString(Calculo.answer));
        Steps.until(() -> "1".equals(text(R.id.ud)));
        assertEquals(game.getString(R.string.e3), text(R.id.qd));

        // generateProblem is called until the answer is 6, so the usual six is checked against a
        // real problem rather than a library shape.
        while (Calculo.answer != 6) {
            game.generateProblem();
        }
        drawUsualSix();
        Steps.until(() -> "2".equals(text(R.id.ud)));

        // One is added to the last digit, wrapping 9 to 0, so only the last digit is wrong: 47 is
        // drawn as 48 and 39 as 30.
        String right = Integer.toString(Calculo.answer);
        int last = right.charAt(right.length() - 1) - '0';
        draw(right.substring(0, right.length() - 1) + (last + 1) % 10);
        Steps.until(() -> game.getString(R.string.I3).equals(text(R.id.qd)));
        assertEquals("2", text(R.id.ud));
        // After the wrong answer R.id.ud still reads 2 and the static input is empty, so the next
        // drawing starts with no digits.
        assertEquals("", Calculo.input);
    }

    @Test
    public void theRoundEndStoresTheRecordOnlyWhenBeatenAndAddsAPlay() {
        draw(Integer.toString(Calculo.answer));
        Steps.until(() -> "1".equals(text(R.id.ud)));
        // A full minute ends the round; the record is 1 after one right answer, and one play is
        // counted.
        Steps.clock(60000);
        assertEquals("0", text(R.id.vd));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(game.getString(R.string.x4), text(R.id.Ma));
        assertEquals(game.getString(R.string.b3) + " 1 " + game.getString(R.string.Z4), text(R.id.Y4));
        assertEquals(1, UserPrefs.getIntPref("calculoRecordFacil"));
        assertEquals(1, UserPrefs.getIntPref("calculoGanadasFacil"));

        // The R.id.va tap starts a new Calculo, which start builds from that intent. A round with
        // no answer leaves the record at 1 but raises the plays to 2.
        game.findViewById(R.id.va).performClick();
        start(shadowOf(game).getNextStartedActivity());
        Steps.clock(60000);
        assertEquals(game.getString(R.string.b3) + " 0 " + game.getString(R.string.Z4), text(R.id.Y4));
        assertEquals(1, UserPrefs.getIntPref("calculoRecordFacil"));
        assertEquals(2, UserPrefs.getIntPref("calculoGanadasFacil"));
    }

    @Test
    public void aPausedRoundGoesOnWithTheTimeItHadLeft() {
        // After 30.5 s the view reads 29, and 5 s spent paused leave it at 29. Resuming and
        // running the other 29.5 s brings it to 0, 60 s of play in all, and counts one play.
        Steps.clock(30500);
        controller.pause();
        Steps.clock(5000);
        assertEquals("29", text(R.id.vd));
        controller.resume();
        Steps.clock(29500);
        assertEquals("0", text(R.id.vd));
        assertEquals(1, UserPrefs.getIntPref("calculoGanadasFacil"));
    }
}
