/*
 * Memory game loop. Each round places roundLength tiles with distinct random numbers in a grid,
 * shows the numbers for a time set by the level, then hides them, and the player must tap the
 * tiles in ascending numeric order. startRound builds the grid after a 1.5 s delay and fills the
 * shared sequence list, revealSequence hides the numbers and enables input, and each tile's click
 * handler checks taps against the sorted list. Finishing a round calls startRound again and clears
 * the grid and list. The first wrong tap ends the game: it reveals all numbers, updates the record
 * and game counters in UserPrefs, posts the score in the background and shows the result panel. A
 * separate timer counts elapsed seconds until the game ends.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.ScoreApi;
import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Memoria extends Activity {

    /**
     * Numbers on the current round's tiles, filled in creation order and then sorted ascending, so
     * the entry at clickIndex is the number the next correct tap must hit.
     */
    List<Integer> sequence;

    /**
     * Set from the level in onCreate: the highest tile number (tiles use 0 to maxNumber), the
     * tiles per round, and how long the numbers stay visible in ms.
     */
    int maxNumber;
    int roundLength;
    int showDurationMs;

    int roundsCompleted = 0;
    int level;
    /**
     * Position in sequence of the next expected tap; reset to 0 each round.
     */
    int clickIndex = 0;
    int elapsedSeconds = 0;
    int unusedCounter;

    LinearLayout gridContainer;
    LinearLayout resultPanel;
    LinearLayout restartButton;
    LinearLayout menuButton;

    TextView resultText;
    TextView scoreSummary;
    TextView roundCounter;
    TextView timerText;

    CountDownTimer revealTimer;
    CountDownTimer roundTimer;
    CountDownTimer elapsedTimer;

    int columns;
    int screenHeight;
    int availableWidth;

    /**
     * Gates tile taps: true only from the moment the numbers are hidden until the round ends or
     * the game is lost.
     */
    boolean inputEnabled = false;

    MediaPlayer errorSound;
    MediaPlayer successSound;

    /**
     * Row that is currently receiving tiles; replaced each time a row fills.
     */
    LinearLayout currentRow;
    LinearLayout.LayoutParams rowParams;

    /**
     * Linear scan; element is unboxed to compare with the int target by value, so Integer identity
     * plays no part.
     */
    public boolean contains(List<Integer> list, int target) {
        for (Integer element : list) {
            if (element == target) return true;
        }
        return false;
    }

    /**
     * Draws from 0 to maxNumber inclusive and redraws until the value is not yet in sequence, then
     * appends it. For levels 1 to 3 a round has at most 9 tiles (a start of 3 plus 6 increments),
     * while the range holds at least 20 values, so a free value always exists.
     */
    public int addRandomNumber() {
        Random rng = new Random();
        int number = rng.nextInt(maxNumber + 1);
        while (contains(sequence, number)) {
            number = rng.nextInt(maxNumber + 1);
        }
        sequence.add(number);
        return number;
    }

    /**
     * Waits showDurationMs (ticks unused), then gives every sequence tile the hidden drawable and
     * blanks its label, found by id number + 100. Input is enabled only after that, so no tap
     * counts while the numbers are visible.
     */
    public void revealSequence() {
        revealTimer = new CountDownTimer(showDurationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                for (Integer number : sequence) {
                    LinearLayout block = (LinearLayout) findViewById(number);
                    block.setBackground(getResources().getDrawable(R.drawable.w5));

                    TextView label = (TextView) findViewById(number + 100);
                    label.setText("");
                }
                inputEnabled = true;
            }
        }.start();
    }

    /**
     * Counts whole seconds into timerText; the 100 s timer stops the count at about 100, and a
     * lost game cancels it.
     */
    public void startElapsedTimer() {
        elapsedTimer = new CountDownTimer(100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedSeconds++;
                timerText.setText(Integer.toString(elapsedSeconds));
            }

            @Override
            public void onFinish() {}
        }.start();
    }

    /**
     * Builds the next round after a 1.5 s pause. The pause lets the caller clear the old grid and
     * list and raise roundsCompleted before the new tiles are created.
     */
    public void startRound() {
        roundTimer = new CountDownTimer(1500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                inputEnabled = false;
                clickIndex = 0;

                // roundLength grows by one when the number of completed rounds reaches 2, 4, 6, 8,
                // 12 or 15. For example, level 1 starts at 2 tiles, so its third round has 3 and
                // its fifth has 4.
                if (roundsCompleted == 2) {
                    roundLength++;
                } else if (roundsCompleted == 4) {
                    roundLength++;
                } else if (roundsCompleted == 6) {
                    roundLength++;
                } else if (roundsCompleted == 8) {
                    roundLength++;
                } else if (roundsCompleted == 12) {
                    roundLength++;
                } else if (roundsCompleted == 15) {
                    roundLength++;
                }

                // First row of the grid; more rows are appended as rows fill.
                currentRow = new LinearLayout(Memoria.this);
                rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                currentRow.setLayoutParams(rowParams);
                gridContainer.addView(currentRow);

                for (int i = 1; i <= roundLength; i++) {
                    final int number = addRandomNumber();

                    LinearLayout block = new LinearLayout(Memoria.this);
                    block.setBackground(getResources().getDrawable(R.drawable.v5));
                    block.setGravity(Gravity.CENTER);

                    // A tile is 110 px plus 20 px margins on each side, 150 px in all, which is
                    // the width columns is computed from.
                    LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(110, 110);
                    blockParams.setMargins(20, 20, 20, 20);
                    block.setLayoutParams(blockParams);
                    // A tile's id is its number (0 to maxNumber, at most 49) and its label's id is
                    // number + 100, so the two ranges never overlap and findViewById can find
                    // either from the number.
                    block.setId(number);

                    block.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps before the numbers are hidden, or after a loss, are ignored.
                            if (!inputEnabled) return;

                            // Compared as ints (the Integer is unboxed), so a tap is correct only
                            // if this tile holds the smallest number not yet tapped.
                            if (sequence.get(clickIndex) == number) {
                                LinearLayout b = (LinearLayout) findViewById(number);
                                // A correct tap shows the tile and its number again.
                                b.setBackground(getResources().getDrawable(R.drawable.v5));

                                TextView label = (TextView) findViewById(number + 100);
                                label.setText(Integer.toString(number));

                                clickIndex++;

                                // Round done: start the delayed next round, then count it and
                                // clear the grid and list. This order works because startRound's
                                // timer fires only after these lines have run.
                                if (clickIndex == roundLength) {
                                    successSound.start();
                                    startRound();
                                    roundsCompleted++;
                                    roundCounter.setText(Integer.toString(roundsCompleted));
                                    gridContainer.removeAllViews();
                                    sequence.clear();
                                }
                            } else {
                                // Wrong tap: every tile's number is shown so the player sees the
                                // answer.
                                for (Integer seq : sequence) {
                                    LinearLayout b = (LinearLayout) findViewById(seq);
                                    b.setBackground(getResources().getDrawable(R.drawable.v5));
                                    TextView label = (TextView) findViewById(seq + 100);
                                    label.setText(Integer.toString(seq));
                                }

                                errorSound.start();

                                // Level 1 maps to Facil, 2 to Medio and any other value to
                                // Dificil, giving the UserPrefs key suffix.
                                String levelKey = "";
                                if (level == 1) levelKey = "Facil";
                                else if (level == 2) levelKey = "Medio";
                                else levelKey = "Dificil";

                                // The stored record only ever rises.
                                int record = UserPrefs.getIntPref("memoriaRecord" + levelKey);
                                if (record < roundsCompleted) {
                                    UserPrefs.saveIntPref("memoriaRecord" + levelKey, roundsCompleted);
                                }
                                // This counter goes up once per ended game; Instrucciones sums
                                // these counters for its totals.
                                int wins = UserPrefs.getIntPref("memoriaGanadas" + levelKey);
                                UserPrefs.saveIntPref("memoriaGanadas" + levelKey, wins + 1);

                                new ScoreSaveTask().execute();

                                resultPanel.setVisibility(View.VISIBLE);
                                restartButton.setVisibility(View.VISIBLE);
                                menuButton.setVisibility(View.VISIBLE);
                                scoreSummary.setVisibility(View.VISIBLE);
                                resultText.setVisibility(View.VISIBLE);

                                // Message chosen by rounds completed: 0 and 1 share one string, 2
                                // through 7 each have their own, 8 and 9 share one, and 10 or more
                                // share the last.
                                if (roundsCompleted == 1 || roundsCompleted == 0) {
                                    resultText.setText(getResources().getString(R.string.x4));
                                } else if (roundsCompleted == 2) {
                                    resultText.setText(getResources().getString(R.string.e5));
                                } else if (roundsCompleted == 3) {
                                    resultText.setText(getResources().getString(R.string.b1));
                                } else if (roundsCompleted == 4) {
                                    resultText.setText(getResources().getString(R.string.B4));
                                } else if (roundsCompleted == 5) {
                                    resultText.setText(getResources().getString(R.string.c4));
                                } else if (roundsCompleted == 6) {
                                    resultText.setText(getResources().getString(R.string.J3));
                                } else if (roundsCompleted == 7) {
                                    resultText.setText(getResources().getString(R.string.a5));
                                } else if (roundsCompleted == 8 || roundsCompleted == 9) {
                                    resultText.setText(getResources().getString(R.string.K8));
                                } else if (roundsCompleted >= 10) {
                                    resultText.setText(getResources().getString(R.string.o3));
                                }

                                scoreSummary.setText(getResources().getString(R.string.b3) + " " + roundsCompleted + " " + getResources().getString(R.string.Z4));

                                // Input is turned off and the elapsed timer stopped, so the end
                                // screen stays still.
                                inputEnabled = false;
                                elapsedTimer.cancel();
                            }
                        }
                    });

                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    TextView label = new TextView(Memoria.this);
                    label.setTextColor(Color.parseColor("#ffffff"));
                    label.setTextSize(25);
                    label.setText(Integer.toString(number));
                    label.setLayoutParams(labelParams);
                    label.setId(number + 100);

                    block.addView(label);
                    currentRow.addView(block);

                    // After every columns-th tile a new row is appended. For example, 6 columns
                    // and 7 tiles give rows of 6 and 1; when roundLength is an exact multiple of
                    // columns, the last row added stays empty.
                    if (i % columns == 0) {
                        currentRow = new LinearLayout(Memoria.this);
                        rowParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        currentRow.setLayoutParams(rowParams);
                        gridContainer.addView(currentRow);
                    }
                }

                // Sorted after the grid is built, so the tiles keep their random layout while taps
                // must follow ascending order.
                Collections.sort(sequence, new AscendingIntegerComparator());
                revealSequence();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c3);

        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        getResources().getString(R.string.Z0);

        UserPrefs.setContext(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        // The "nivel" extra: levels 1 to 3 pick the number range, the starting tile count and the
        // display time.
        level = extras.getInt("nivel");

        if (level == 1) {
            maxNumber = 19;
            roundLength = 2;
            showDurationMs = 4000;
        } else if (level == 2) {
            maxNumber = 29;
            roundLength = 3;
            showDurationMs = 3000;
        } else if (level == 3) {
            maxNumber = 49;
            roundLength = 3;
            showDurationMs = 2000;
        }

        gridContainer = (LinearLayout) findViewById(R.id.Na);
        resultText = (TextView) findViewById(R.id.Ma);
        scoreSummary = (TextView) findViewById(R.id.Y4);
        roundCounter = (TextView) findViewById(R.id.ud);
        timerText = (TextView) findViewById(R.id.vd);
        errorSound = MediaPlayer.create(this, R.raw.e);
        successSound = MediaPlayer.create(this, R.raw.d);

        restartButton = (LinearLayout) findViewById(R.id.va);
        menuButton = (LinearLayout) findViewById(R.id.Kb);
        resultPanel = (LinearLayout) findViewById(R.id.A1);

        sequence = new ArrayList<Integer>();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        // Screen width minus 40 px, divided by the 150 px one tile takes, gives tiles per row; for
        // example, a width of 1080 px gives 1040 / 150 = 6 columns.
        availableWidth = size.x - 40;
        columns = availableWidth / 150;

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the game at the same level with fresh state.
                Intent intent = new Intent(Memoria.this, Memoria.class);
                intent.putExtra("nivel", level);
                startActivity(intent);
                finish();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to Prueba, passing "antiguo" as 1.
                Intent intent = new Intent(Memoria.this, Prueba.class);
                intent.putExtra("antiguo", 1);
                startActivity(intent);
                finish();
            }
        });

        // startRound only starts its 1.5 s countdown here; the elapsed timer begins at once.
        startRound();
        startElapsedTimer();
    }

    @Override
    protected void onDestroy() {
        // Frees both media players when the activity is destroyed.
        errorSound.release();
        successSound.release();
        super.onDestroy();
    }

    /**
     * Sends the device id, rounds completed, level and the constant 3 to ScoreApi.saveScore on a
     * background thread. roundsCompleted is read when the task runs, after input has been
     * disabled, so it no longer changes.
     */
    private class ScoreSaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ScoreApi.saveScore(UserPrefs.getDeviceId(), roundsCompleted, level, 3, getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Natural ascending order of Integer values, used to sort sequence.
     */
    public class AscendingIntegerComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer a, Integer b) {
            return a.compareTo(b);
        }
    }
}
