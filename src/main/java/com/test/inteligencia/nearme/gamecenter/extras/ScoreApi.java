package com.test.inteligencia.nearme.gamecenter.extras;

import android.content.Context;
import android.util.Log;

import com.test.inteligencia.nearme.gamecenter.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Talks HTTP to the score server named by the string setting score_server. Every call blocks, so
 * callers run it on their AsyncTasks. Games are 1 calculo, 2 reaccion, 3 memoria and 4 the test.
 */
public class ScoreApi {

    /**
     * The rankings of the last fetchRankings for levels 1, 2 and 3; null when the server could not
     * be reached.
     */
    private static ArrayList<ScoreEntry> easyRanking, mediumRanking, hardRanking;

    public static void saveScore(String deviceId, int score, int level, int game, Context context) {
        // Only the device id needs encoding; the three numbers are plain digits.
        call(context, "score?device=" + encode(deviceId) + "&score=" + score + "&level=" + level + "&game=" + game);
    }

    public static void changeNick(String nick, Context context) {
        // The nickname is encoded so that spaces, & or = in it don't split the query.
        call(context, "nick?device=" + encode(UserPrefs.getDeviceId()) + "&nick=" + encode(nick));
    }

    public static void changeAvatar(int avatar, Context context) {
        call(context, "avatar?device=" + encode(UserPrefs.getDeviceId()) + "&avatar=" + avatar);
    }

    /**
     * Loads the best scores of the mode's game for levels 1, 2 and 3. Any mode other than the
     * three games is the test, as in Cargando.startGame.
     */
    public static void fetchRankings(String mode, Context context) {
        // "calculo" gives 1 and "test" or any unknown mode gives 4; a null mode throws
        // NullPointerException.
        int game = mode.equals("calculo") ? 1 : mode.equals("reaccion") ? 2 : mode.equals("memoria") ? 3 : 4;
        // Three blocking calls in a row, each fields set as it returns, so a reader meanwhile can
        // see old and new levels mixed; one failed call nulls only its level.
        easyRanking = ranking(game, 1, context);
        mediumRanking = ranking(game, 2, context);
        hardRanking = ranking(game, 3, context);
    }

    public static ArrayList<ScoreEntry> getEasyRanking() {
        return easyRanking;
    }

    public static ArrayList<ScoreEntry> getMediumRanking() {
        return mediumRanking;
    }

    public static ArrayList<ScoreEntry> getHardRanking() {
        return hardRanking;
    }

    /**
     * The server answers one line a player, best first: score, avatar and the URL-encoded
     * nickname, separated by tabs.
     */
    private static ArrayList<ScoreEntry> ranking(int game, int level, Context context) {
        String body = call(context, "ranking?game=" + game + "&level=" + level);
        // Null rather than an empty list, so callers can tell no server from no scores.
        if (body == null) return null;
        ArrayList<ScoreEntry> entries = new ArrayList<ScoreEntry>();
        for (String line : body.split("\n")) {
            // split drops trailing empties, but a blank line inside the body still has to be
            // skipped.
            if (line.isEmpty()) continue;
            // The limit of -1 keeps an empty nickname: "84\t2\t" splits to "84", "2" and "", so
            // fields[2] exists.
            String[] fields = line.split("\t", -1);
            // A malformed line throws NumberFormatException or ArrayIndexOutOfBoundsException,
            // which call's IOException handler does not catch.
            entries.add(new ScoreEntry(decode(fields[2]), Integer.parseInt(fields[1]), Integer.parseInt(fields[0])));
        }
        return entries;
    }

    /**
     * Returns the answer's body, or null when the server can't be reached or refuses the call.
     */
    private static String call(Context context, String path) {
        try {
            // The setting and the path are joined with nothing between them.
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.score_server) + path).openConnection();
            // Each timeout is 5000 ms, so one call can wait about 10 s before giving null, and
            // fetchRankings three times that.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // HttpURLConnection throws IOException here for an error status, which is how a
            // refused call becomes null.
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The whole body is collected before decoding, so a UTF-8 character split across
                // two reads stays whole.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("ScoreApi", "score server: " + e);
            return null;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            // Every JVM supports UTF-8, so this is never reached.
            throw new AssertionError(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
