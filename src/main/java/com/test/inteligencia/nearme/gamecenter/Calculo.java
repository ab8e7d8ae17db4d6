/*
 * Runs a timed mental-arithmetic round in a single screen. generateProblem draws a random problem
 * for the chosen level and stores its result in the static answer field, and handleInput builds
 * the player's digits in the static input field and judges them against that answer. A
 * CountDownTimer limits the round; when it ends, onFinish shows a rating and the score, updates
 * the stored records in UserPrefs and sends the score through ScoreApi on a background task.
 * onCreate must run first, because it binds the views and players that the other methods use, and
 * the lifecycle callbacks cancel and restart the timer.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.GestureLibrary;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.ScoreApi;
import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import java.util.Locale;
import java.util.Random;

public class Calculo extends Activity {
    /**
     * Written only by generateProblem and read by handleInput, so the answer being checked is
     * always that of the problem shown last.
     */
    static int answer = 0;
    static MediaPlayer correctSound = null;
    /**
     * Digits entered so far for the current problem; emptied by generateProblem, by a wrong answer
     * and by a tap on the clear layout.
     */
    static String input = "";
    static String operator = null;
    static TextView operationView = null;
    /**
     * Static, so every instance shares the count; onFinish sets it back to 0 after copying it into
     * finalScore.
     */
    static int score = 0;
    static TextView scoreView = null;
    static MediaPlayer wrongSound = null;
    CountDownTimer countDownTimer;
    GestureLibrary gestureLibrary;
    private Intent intent;
    int lastValue;
    TextView messageView;
    /**
     * The round starts at 60000 ms, and onResume replaces this with the whole seconds still shown,
     * so a resumed timer never starts with more time than the display shows.
     */
    int timeLimitMs;
    TextView timerView;
    MyOverlayView overlayView = null;
    TextView resultView = null;
    LinearLayout resultLayout = null;
    LinearLayout retryLayout = null;
    LinearLayout menuLayout = null;
    RelativeLayout feedbackLayout = null;
    RelativeLayout clearLayout = null;
    TextView titleView = null;
    String text = "";
    /**
     * Keeps the score for SaveResultTask, which reads it on a background thread after score has
     * already been reset.
     */
    int finalScore = 0;
    int level = 0;
    boolean finished = false;
    LinearLayout layoutTop = null;
    private SpeechRecognizer sr = null;

    /**
     * Returns a value in the inclusive range min..max, so max must be at least min. For example,
     * randomInt(1, 10) can return both 1 and 10.
     */
    public static int randomInt(int min, int max) {
        // A new Random is made for each call; if max is below min, the bound passed to nextInt is
        // zero or negative and nextInt throws IllegalArgumentException.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public Calculo() {
        this.timeLimitMs = 60000;
    }

    public void generateProblem() {
        input = "";
        // The starting value 10 is kept only in the level 3 addition and subtraction branch, when
        // first is 10.
        int second = 10;
        int first = 0;
        if (this.level == 1) {
            first = randomInt(1, 10);
            // randomInt(1, 0) would throw, so first = 1 is handled apart and gives 1 - 1 or 1 + 1;
            // otherwise second is below first, for example first 7 gives second 1 to 6, so a
            // subtraction is never negative.
            if (first != 1) {
                second = randomInt(1, first - 1);
            } else {
                second = 1;
            }
            // An even draw of 0 or 1 chooses subtraction or addition.
            if (randomInt(0, 1) == 0) {
                operator = "-";
                answer = first - second;
            } else {
                operator = "+";
                answer = first + second;
            }
        } else if (this.level == 2) {
            // Second starts at 8 so that when first is 8 the problem is 8 - 8 or 8 + 8. The answer
            // is then 0 or 16.
            second = 8;
            // The largest sum is 49 + 48 = 97, so level 2 answers have one or two digits.
            first = randomInt(8, 49);
            if (first != 8) {
                second = randomInt(8, first - 1);
            }
            if (randomInt(0, 1) == 0) {
                operator = "-";
                answer = first - second;
            } else {
                operator = "+";
                answer = first + second;
            }
        } else if (this.level == 3) {
            if (randomInt(0, 1) == 0) {
                // As on level 2, answers run from 0 up to 49 + 48 = 97.
                first = randomInt(10, 49);
                // When first is 10, second keeps its starting value of 10. The problem is then
                // 10 - 10 or 10 + 10.
                if (first != 10) {
                    second = randomInt(10, first - 1);
                }
                if (randomInt(0, 1) == 0) {
                    operator = "-";
                    answer = first - second;
                } else {
                    operator = "+";
                    answer = first + second;
                }
            } else {
                // This is the multiplication branch. first is from 6 to 19 and second from 1 to
                // first-1, so the largest product is 19 x 18 = 342, which has three digits.
                first = randomInt(6, 19);
                if (first != 1) {
                    second = randomInt(1, first - 1);
                } else {
                    second = 1;
                }
                operator = "x";
                answer = first * second;
            }
        } else {
            // For any other level no operands are drawn: the problem reads 0 and 0, and answer and
            // operator keep the values the static fields already hold.
            second = 0;
        }
        // Shows the problem as text, for example "12 - 5".
        operationView.setText(first + " " + operator + " " + second);
    }

    /**
     * correct selects the right or wrong background and message. The layout fades in over 100 ms,
     * then fades out over 750 ms after a 750 ms offset.
     */
    public void showFeedback(boolean correct) {
        if (correct) {
            this.feedbackLayout.setBackground(getResources().getDrawable(R.drawable.N6));
            this.messageView.setText(getResources().getString(R.string.e3));
        } else {
            this.feedbackLayout.setBackground(getResources().getDrawable(R.drawable.k8));
            this.messageView.setText(getResources().getString(R.string.I3));
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(100L);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation2.setInterpolator(new AccelerateInterpolator());
        alphaAnimation2.setStartOffset(750L);
        alphaAnimation2.setDuration(750L);
        // Passing false lets each alpha animation keep its own interpolator, so the fade-in
        // decelerates and the fade-out accelerates.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(alphaAnimation2);
        this.feedbackLayout.setAnimation(animationSet);
    }

    public void startCountdown() {
        // Counts down from timeLimitMs and calls onTick once a second.
        this.countDownTimer = new CountDownTimer(this.timeLimitMs, 1000L) {
            @Override
            public void onFinish() {
                Calculo.this.timerView.setText("0");
                Calculo.this.retryLayout.setVisibility(View.VISIBLE);
                Calculo.this.menuLayout.setVisibility(View.VISIBLE);
                Calculo.this.resultView.setVisibility(View.VISIBLE);
                // The rating text is chosen by score band: below 2, 2 to 4, 5 to 7, 8 to 11, 12 to
                // 19, 20 to 24, 25 to 34, 35 to 39, and 40 or more. For example, a score of 9
                // falls in the 8 to 11 band. The rating replaces the problem text.
                if (Calculo.score < 2) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.x4));
                } else if (Calculo.score >= 2 && Calculo.score < 5) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.e5));
                } else if (Calculo.score >= 5 && Calculo.score < 8) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.b1));
                } else if (Calculo.score >= 8 && Calculo.score < 12) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.B4));
                } else if (Calculo.score >= 12 && Calculo.score < 20) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.c4));
                } else if (Calculo.score >= 20 && Calculo.score < 25) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.J3));
                } else if (Calculo.score >= 25 && Calculo.score < 35) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.a5));
                } else if (Calculo.score >= 35 && Calculo.score < 40) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.K8));
                } else if (Calculo.score >= 40) {
                    Calculo.operationView.setText(Calculo.this.getResources().getString(R.string.o3));
                }
                Calculo.this.feedbackLayout.setVisibility(View.GONE);
                Calculo.this.clearLayout.setVisibility(View.GONE);
                Calculo.this.resultView.setText(Calculo.this.getResources().getString(R.string.b3) + " " + Calculo.score + " " + Calculo.this.getResources().getString(R.string.Z4));
                // Level 1 maps to "Facil", level 2 to "Medio" and every other level to "Dificil",
                // giving keys such as "calculoRecordMedio".
                String levelKey = Calculo.this.level == 1 ? "Facil" : Calculo.this.level == 2 ? "Medio" : "Dificil";
                Calculo.this.finalScore = Calculo.score;
                // The stored record is replaced only by a strictly higher score.
                if (UserPrefs.getIntPref("calculoRecord" + levelKey) < Calculo.score) {
                    UserPrefs.saveIntPref("calculoRecord" + levelKey, Calculo.score);
                }
                // The game counter for the level goes up by one at the end of every round,
                // whatever the score.
                UserPrefs.saveIntPref("calculoGanadas" + levelKey, UserPrefs.getIntPref("calculoGanadas" + levelKey) + 1);
                // finalScore was set before this call, so the task can send it even though score
                // is reset to 0 just below.
                new SaveResultTask().execute();
                Calculo.this.finished = true;
                Calculo.score = 0;
                Calculo.this.overlayView.clear();
                Calculo.this.overlayView.setVisibility(View.GONE);
                Calculo.this.countDownTimer.cancel();
                Calculo.this.resultLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59500 ms shows as "59".
                Calculo.this.timerView.setText((millisUntilFinished / 1000) + "");
            }
        }.start();
    }

    /**
     * append is true when symbol is a single recognised symbol to append as one digit, and false
     * when symbol replaces the whole input. An unrecognised symbol with append true adds nothing,
     * but the length check below still runs.
     */
    public void handleInput(String symbol, boolean append) {
        // The digit 7 is treated as 3, both in the answer and in the input
        String expected = String.valueOf(answer).replace("7", "3");
        if (append) {
            if ("0".equalsIgnoreCase(symbol)) {
                input += "0";
            } else if ("1".equalsIgnoreCase(symbol) || "1-".equalsIgnoreCase(symbol)) {
                input += "1";
            } else if ("2".equalsIgnoreCase(symbol)) {
                input += "2";
            } else if ("3".equalsIgnoreCase(symbol)) {
                input += "3";
            } else if ("4".equalsIgnoreCase(symbol)) {
                input += "4";
            } else if ("5".equalsIgnoreCase(symbol)) {
                input += "5";
            } else if ("6".equalsIgnoreCase(symbol)) {
                input += "6";
            } else if ("7".equalsIgnoreCase(symbol)) {
                input += "3";
            } else if ("8".equalsIgnoreCase(symbol)) {
                input += "8";
            } else if ("9".equalsIgnoreCase(symbol)) {
                input += "9";
            }
        } else {
            input = symbol;
        }
        // A one-digit answer is judged on every call, so any other input, including an empty one
        // left by an unknown symbol, counts as wrong at once.
        if (expected.length() == 1) {
            if (input.equals(expected)) {
                // The drawn strokes are cleared before the next problem; generateProblem then
                // empties input.
                this.overlayView.clear();
                correctSound.start();
                score++;
                scoreView.setText(Integer.toString(score));
                generateProblem();
                showFeedback(true);
                return;
            }
            // A wrong answer drops all digits entered, so the player starts the number again.
            input = "";
            showFeedback(false);
            wrongSound.start();
        } else if (expected.length() != 2) {
            if (input.length() == 3) {
                if (input.equals(expected)) {
                    this.overlayView.clear();
                    correctSound.start();
                    score++;
                    scoreView.setText(Integer.toString(score));
                    generateProblem();
                    showFeedback(true);
                    return;
                }
                input = "";
                showFeedback(false);
                wrongSound.start();
            }
        } else if (input.length() == 2) {
            if (input.equals(expected)) {
                this.overlayView.clear();
                correctSound.start();
                score++;
                scoreView.setText(Integer.toString(score));
                generateProblem();
                showFeedback(true);
                return;
            }
            input = "";
            showFeedback(false);
            wrongSound.start();
        }
    }

    public void exitGame() {
        // countDownTimer is set only by startCountdown, so this needs onCreate to have run first.
        this.countDownTimer.cancel();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.z3);
        // The locale is forced after the layout is inflated, so it reaches only resources read
        // later, such as the strings fetched in showFeedback and onFinish.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        // UserPrefs needs its context before onFinish reads or saves any record.
        UserPrefs.setContext(getApplicationContext());
        // The starting Intent must have extras; getExtras() returns null when there are none, and
        // this line then throws. A missing "nivel" key gives 0, which generateProblem treats like
        // any other unknown level.
        this.level = getIntent().getExtras().getInt("nivel");
        // The fields are static: the players of an earlier game screen are released before they
        // are replaced.
        if (correctSound != null) correctSound.release();
        if (wrongSound != null) wrongSound.release();
        correctSound = MediaPlayer.create(this, R.raw.d);
        wrongSound = MediaPlayer.create(this, R.raw.e);
        // operationView and scoreView are static, so they always point to the views of the newest
        // instance.
        operationView = (TextView) findViewById(R.id.Ma);
        this.timerView = (TextView) findViewById(R.id.vd);
        scoreView = (TextView) findViewById(R.id.ud);
        this.resultView = (TextView) findViewById(R.id.Y4);
        this.messageView = (TextView) findViewById(R.id.qd);
        this.layoutTop = (LinearLayout) findViewById(R.id.Ja);
        this.retryLayout = (LinearLayout) findViewById(R.id.va);
        this.menuLayout = (LinearLayout) findViewById(R.id.Kb);
        this.overlayView = (MyOverlayView) findViewById(R.id.j6);
        this.feedbackLayout = (RelativeLayout) findViewById(R.id.Ib);
        this.clearLayout = (RelativeLayout) findViewById(R.id.v3);
        this.resultLayout = (LinearLayout) findViewById(R.id.A1);
        // Retry starts a fresh instance with the same level and closes this one; score was already
        // reset in onFinish.
        this.retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Calculo.this, Calculo.class);
                intent.putExtra("nivel", Calculo.this.level);
                Calculo.this.startActivity(intent);
                Calculo.this.finish();
            }
        });
        this.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to Prueba with the extra "antiguo" set to 1.
                Intent intent = new Intent(Calculo.this, Prueba.class);
                intent.putExtra("antiguo", 1);
                Calculo.this.startActivity(intent);
                Calculo.this.finish();
            }
        });
        this.clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing drops the partial answer and the strokes, and does not count as a wrong
                // answer.
                Calculo.input = "";
                Calculo.this.overlayView.clear();
            }
        });
        // generateProblem needs operationView to be bound, and startCountdown creates the timer
        // that onPause, onResume, onStop and exitGame all cancel.
        generateProblem();
        startCountdown();
    }

    @Override
    public void onPause() {
        // The remaining time is kept only in the timer text, which onResume reads back.
        this.countDownTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every resume, including the first one after onCreate, cancels the running timer and
        // starts a new one from the seconds shown; for example, "42" gives 42000 ms. Once the
        // display reads "0", the round is over and no timer is started.
        if (!"0".equals(this.timerView.getText().toString())) {
            this.timeLimitMs = Integer.parseInt(this.timerView.getText().toString()) * 1000;
            this.countDownTimer.cancel();
            startCountdown();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        this.countDownTimer.cancel();
        super.onStop();
    }

    private class SaveResultTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread; it sends the device id, the kept finalScore, the level and
            // the constant 1, with the application context.
            ScoreApi.saveScore(UserPrefs.getDeviceId(), Calculo.this.finalScore, Calculo.this.level, 1, Calculo.this.getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
