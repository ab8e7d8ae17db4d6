/*
 * Robolectric tests of the online rankings against a ScoreServer started for each test. ScoreApi
 * writes scores, nicknames and avatars to it, and Cargando's list of RankingAdapter rows shows the
 * result. Server writes from the activities are not awaited, so each check polls with Steps.until
 * until the data shows. UserPrefs holds the device id that ties the calls to one player.
 */
package com.test.inteligencia.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.ScoreApi;
import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private Context context;
    private ScoreServer server;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        UserPrefs.setContext(context);
        // The server listens on the port of the app's score_server setting, so ScoreApi reaches it
        // with no other setup.
        server = new ScoreServer(URI.create(context.getString(R.string.score_server)).getPort());
    }

    @After
    public void stopServer() {
        // A test that has already stopped the server sets it to null, so it is not stopped twice.
        if (server != null) server.stop();
    }

    /** Opens Cargando for the mode, taps the level (0: none) and waits for the rows. */
    private ListView ranking(String mode, int level, int rows) {
        Intent intent = new Intent(context, Cargando.class).putExtra("cargando", mode);
        final Cargando screen = Robolectric.buildActivity(Cargando.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.J9);
        // Cargando gets its adapter once the rankings have loaded, so a level is tapped only after
        // that. Level 1 taps R.id.Ga, 2 R.id.V9 and 3 R.id.e5.
        Steps.until(() -> list.getAdapter() != null);
        if (level > 0) {
            screen.findViewById(new int[]{R.id.Ga, R.id.V9, R.id.e5}[level - 1]).performClick();
        }
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static String cell(ListView list, int row, int id) {
        // A null convertView makes getView inflate a fresh row each time.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent allAnswers() {
        Intent intent = new Intent(context, Cociente.class);
        for (int n = 1; n <= 25; n++) intent.putExtra("respuesta_" + n, "");
        return intent;
    }

    @Test
    public void cargandoListsTheBestScoresOfTheModeAndLevel() {
        UserPrefs.setNickname("Ana");
        ScoreApi.changeNick("Ana", context);
        // Game 4 is the test. Two level-3 scores, 80 and 76, come from this device, and 160 goes
        // to level 1, so it is not in the hard ranking.
        ScoreApi.saveScore(UserPrefs.getDeviceId(), 80, 3, 4, context);
        ScoreApi.saveScore(UserPrefs.getDeviceId(), 76, 3, 4, context);
        ScoreApi.saveScore(UserPrefs.getDeviceId(), 160, 1, 4, context);
        // A second device: a new install, whose own test result (three right: 84) is sent by Cociente.
        context.getSharedPreferences("app", 0).edit().remove("deviceId").commit();
        ScoreApi.changeNick("Bea", context);
        Robolectric.buildActivity(Cociente.class, allAnswers().putExtra("respuesta_9", "B")
                .putExtra("respuesta_10", "D").putExtra("respuesta_11", "C")).setup();

        // Cociente's save is not awaited, so the rankings are fetched again until the hard ranking
        // holds both devices. The test expects one row per device, its best score.
        Steps.until(() -> {
            ScoreApi.fetchRankings("test", context);
            return ScoreApi.getHardRanking().size() == 2;
        });

        // The test is saved at level 3, which Cargando shows while no level is picked.
        ListView list = ranking("test", 0, 2);
        assertEquals("1", cell(list, 0, R.id.place));
        assertEquals("Bea", cell(list, 0, R.id.nickname));
        assertEquals("84", cell(list, 0, R.id.score));
        assertEquals("2", cell(list, 1, R.id.place));
        assertEquals("Ana", cell(list, 1, R.id.nickname));
        assertEquals("80", cell(list, 1, R.id.score));
        // calculo at level 3 has no scores: the list has an adapter with zero rows.
        ranking("calculo", 3, 0);
    }

    @Test
    public void aNicknameChangedInTheMenuShowsInTheRanking() {
        // A memoria score at level 2 gives this device a row to carry the nickname.
        ScoreApi.saveScore(UserPrefs.getDeviceId(), 7, 2, 3, context);
        Instrucciones menu = Robolectric.buildActivity(Instrucciones.class).setup().get();
        menu.findViewById(R.id.pa).performClick();
        ((TextView) menu.findViewById(R.id.q5)).setText("Zoe");
        // The second R.id.pa tap, after the text is typed, starts Instrucciones again.
        menu.findViewById(R.id.pa).performClick();
        assertEquals(Instrucciones.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The nickname reaches the server without being awaited, so the ranking is rebuilt until
        // the row reads Zoe.
        Steps.until(() -> "Zoe".equals(cell(ranking("memoria", 2, 1), 0, R.id.nickname)));
    }

    @Test
    public void anAvatarChosenInTheMenuShowsInTheRanking() {
        // A reaccion score at level 1 gives this device a row to carry the avatar.
        ScoreApi.saveScore(UserPrefs.getDeviceId(), 9, 1, 2, context);
        Instrucciones menu = Robolectric.buildActivity(Instrucciones.class).setup().get();
        menu.findViewById(R.id.c3).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.p7).getVisibility());
        menu.findViewById(R.id.e4).performClick();
        menu.findViewById(R.id.c3).performClick();
        // The R.id.e4 choice is stored as avatar 2, which RankingAdapter shows as avatar2.
        assertEquals(2, UserPrefs.getIntPref("avatar"));

        Steps.until(() -> {
            View row = ranking("reaccion", 1, 1).getAdapter().getView(0, null, null);
            ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
            return shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.avatar2;
        });
    }

    @Test
    public void withNoServerCargandoShowsNoRows() {
        // With nothing listening, every call returns null, so all three rankings stay null.
        server.stop();
        server = null;
        Intent intent = new Intent(context, Cargando.class).putExtra("cargando", "calculo");
        Cargando screen = Robolectric.buildActivity(Cargando.class, intent).setup().get();
        Steps.until(() -> ScoreApi.getHardRanking() == null);
        screen.findViewById(R.id.Ga).performClick();
        // Tapping a level then sets no adapter, and the easy ranking is null too.
        assertNull(((ListView) screen.findViewById(R.id.J9)).getAdapter());
        assertNull(ScoreApi.getEasyRanking());
    }
}
