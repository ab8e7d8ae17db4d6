/*
 * Robolectric test that plays one Memoria round right and the next one wrong, moving time with
 * Steps.clock. The game's sequence holds view ids, and these double as the numbers shown: each
 * one's label view has the id plus 100 and reads the id. Which image a number view shows is told
 * by the resource its background was made from.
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoriaTest {

    private static String text(Memoria game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int shownAs(Memoria game, int number) {
        return shadowOf(game.findViewById(number).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aRoundTappedInOrderScoresAndAWrongTapEndsTheGame() {
        Memoria game = Robolectric.buildActivity(Memoria.class, Steps.startFromCargando("memoria", R.id.Ga)).setup().get();

        Steps.clock(1500);
        // The sequence is copied because the game replaces it for the next round.
        List<Integer> numbers = new ArrayList<Integer>(game.sequence);
        // The first round has 2 numbers. 1.5 s in, the first shows drawable v5 and the second's
        // label reads its id.
        assertEquals(2, numbers.size());
        assertEquals(R.drawable.v5, shownAs(game, numbers.get(0)));
        assertEquals(Integer.toString(numbers.get(1)), text(game, numbers.get(1) + 100));
        game.findViewById(numbers.get(0)).performClick();   // ignored while the numbers show
        // 4 s later the numbers are hidden: drawable w5 and an empty label.
        Steps.clock(4000);
        assertEquals(R.drawable.w5, shownAs(game, numbers.get(0)));
        assertEquals("", text(game, numbers.get(1) + 100));

        game.findViewById(numbers.get(0)).performClick();
        game.findViewById(numbers.get(1)).performClick();
        // Tapping both in order makes R.id.ud read 1.
        assertEquals("1", text(game, R.id.ud));

        // The next round needs the same 1.5 s plus 4 s before taps count.
        Steps.clock(1500 + 4000);
        numbers = new ArrayList<Integer>(game.sequence);
        // Tapping the second number first ends the game: the labels show their ids again, R.id.A1
        // appears, and a record and a play of 1 are stored.
        game.findViewById(numbers.get(1)).performClick();

        assertEquals(Integer.toString(numbers.get(0)), text(game, numbers.get(0) + 100));
        assertEquals(View.VISIBLE, game.findViewById(R.id.A1).getVisibility());
        assertEquals(game.getString(R.string.x4), text(game, R.id.Ma));
        assertEquals(game.getString(R.string.b3) + " 1 " + game.getString(R.string.Z4), text(game, R.id.Y4));
        assertEquals(1, UserPrefs.getIntPref("memoriaRecordFacil"));
        assertEquals(1, UserPrefs.getIntPref("memoriaGanadasFacil"));

        game.findViewById(R.id.va).performClick();
        Intent again = shadowOf(game).getNextStartedActivity();
        assertEquals(Memoria.class.getName(), again.getComponent().getClassName());
        // The new game keeps the level it was played at, nivel 1.
        assertEquals(1, again.getIntExtra("nivel", 0));
    }
}
