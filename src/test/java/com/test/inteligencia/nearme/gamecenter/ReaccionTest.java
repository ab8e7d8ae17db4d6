/*
 * Drives the Reaccion game under Robolectric, moving the main looper in 10 ms steps through
 * Steps.clock and reading the activity's fields tiles, score and the paddle directions directly.
 * One test turns paddles away from tiles until the score is at least 2, then lets a tile hit a
 * paddle and checks the end panel, the stored prefs and the next activity. The other leaves with
 * back and checks that nothing is counted. Steps.startFromCargando sets UserPrefs' context, so it
 * runs before any pref is touched.
 */
package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ReaccionTest {

    /**
     * Gives the first tile whose tag is the lane name, or null when that lane has none.
     */
    private static LinearLayout leadTile(Reaccion game, String lane) {
        for (LinearLayout tile : game.tiles) {
            if (tile.getTag().equals(lane)) return tile;
        }
        return null;
    }

    private static String text(Reaccion game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void movingPaddlesAwayScoresUntilATileHitsOne() {
        Intent intent = Steps.startFromCargando("reaccion", R.id.V9);
        // Seeded after the start call, which sets UserPrefs' context; one finished round must
        // raise it to 3.
        UserPrefs.saveIntPref("reaccionGanadasMedio", 2);
        Reaccion game = Robolectric.buildActivity(Reaccion.class, intent).setup().get();

        // Steer: a lane's paddle goes to the side its next tile is not on, until a tile that made
        // its paddle move has passed.
        View moved = null;
        boolean passedAMovedPaddle = false;
        // At most 6000 steps of 10 ms, ending once a tile that moved a paddle has left game.tiles
        // and the score is at least 2.
        for (int ms = 0; ms < 60000 && !(passedAMovedPaddle && game.score >= 2); ms += 10) {
            for (String lane : new String[]{"primera", "segunda"}) {
                LinearLayout tile = leadTile(game, lane);
                boolean left = lane.equals("primera");
                boolean paddleRight = left ? game.leftMovingRight : game.rightMovingRight;
                // Only tiles above y 600 count, and x above 80 is taken as the right side; a click
                // comes when the paddle's direction matches the tile's side.
                if (tile != null && tile.getY() < 600 && (tile.getX() > 80) == paddleRight) {
                    game.findViewById(left ? R.id.Na : R.id.Zb).performClick();
                    moved = tile;
                }
            }
            // A tile dropped from game.tiles has passed its paddle.
            if (moved != null && !game.tiles.contains(moved)) passedAMovedPaddle = true;
            Steps.clock(10);
            // Checked every step, so a round that ends while steering fails at once.
            assertEquals(View.GONE, game.findViewById(R.id.A1).getVisibility());
        }
        assertTrue(passedAMovedPaddle);
        assertEquals(Integer.toString(game.score), text(game, R.id.ud));

        // Left alone, a tile soon meets a paddle on its side.
        for (int ms = 0; ms < 60000 && game.findViewById(R.id.A1).getVisibility() != View.VISIBLE; ms += 10) {
            Steps.clock(10);
        }
        int score = game.score;
        // Two more seconds show that the score stays frozen once A1 is visible.
        Steps.clock(2000);
        assertEquals(score, game.score);
        assertEquals(game.getString(R.string.b3) + " " + score + " " + game.getString(R.string.Z4), text(game, R.id.Y4));
        // Score 3 expects x4, and 5 or more expects e5.
        assertEquals(game.getString(score < 5 ? R.string.x4 : R.string.e5), text(game, R.id.Ma));
        assertEquals(score, UserPrefs.getIntPref("reaccionRecordMedio"));
        assertEquals(3, UserPrefs.getIntPref("reaccionGanadasMedio"));

        game.findViewById(R.id.Kb).performClick();
        assertEquals(Prueba.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWithBackEndsTheRoundUnplayed() {
        Intent intent = Steps.startFromCargando("reaccion", R.id.Ga);
        ActivityController<Reaccion> controller = Robolectric.buildActivity(Reaccion.class, intent).setup();
        Steps.clock(1000);
        controller.get().onBackPressed();
        // The full teardown comes before the clock runs, so a count above 0 would mean the left
        // round still ended and was recorded.
        controller.pause().stop().destroy();

        // Left alone, the paddles at the left would soon meet a tile and end the round.
        Steps.clock(20000);
        assertEquals(0, UserPrefs.getIntPref("reaccionGanadasFacil"));
    }
}
