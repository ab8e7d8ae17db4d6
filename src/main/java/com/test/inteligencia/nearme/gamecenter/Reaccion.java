/*
 * Runs a two-lane dodging game. Tiles appear below the screen in alternating lanes and move upward
 * on each tick, while a tap on a lane sends that lane's paddle to the other edge. Three timers
 * share the round: the spawn timer adds tiles to the tiles list, the movement timer moves every
 * tile and tests it against its lane's paddle, and the clock timer counts seconds and raises speed
 * and spawn rate at set times. A tile that clears the top scores a point, and one that reaches the
 * paddle on the paddle's side ends the round, saves records through UserPrefs and posts the score
 * in the background. onCreate must set the level, sizes and views before the three timers start,
 * because every tick reads them.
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
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.CountDownTimer2;
import com.test.inteligencia.nearme.gamecenter.extras.ScoreApi;
import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class Reaccion extends Activity{

    /**
     * Timers created by startFallingTiles, spawnTile, startClock and movePaddle. The first three
     * are cancelled together on game over, in exitGame and in onDestroy, so all three must have
     * been started before any of those paths runs.
     */
    CountDownTimer2 leftMoveTimer, rightMoveTimer, fallingTilesTimer, spawnTimer, clockTimer;
    MediaPlayer sound;
    LinearLayout leftLane, rightLane, leftPaddle, rightPaddle, restartButton, menuButton, resultPanel;
    TextView timeText,scoreText,messageText, resultText;

    /**
     * Run length of the three round timers: 1,000,000 ms is about 16.7 minutes, after which they
     * reach onFinish, which does nothing.
     */
    int durationMs = 1000000;
    /**
     * score counts tiles that cleared the top. spawnInterval is the number of ms between spawns
     * and fallSpeed the number of pixels a tile moves per tick; both are seeded per level in
     * onCreate and changed later by the clock.
     */
    int score=0, seconds, spawnInterval=0, fallSpeed, spareValue;
    /**
     * halfWidth is half the display width and is used as the width of one lane, both to bound
     * paddle moves and to sort tiles into the left or right side.
     */
    int level, screenHeight,halfWidth;
    float spawnY;
    /**
     * The MovingRight flags record the direction of each paddle's latest move, and the click
     * handlers pass them as toLeft, so every tap reverses the paddle. The Moving flags mark a
     * running move timer that a new tap must cancel first. nextInFirstLane makes spawns alternate
     * between the two lanes.
     */
    boolean leftMovingRight=false, rightMovingRight=false, leftMoving=false, rightMoving=false, nextInFirstLane=false;
    /**
     * Live tiles, moved on every tick. Tiles that leave the top go into removedTiles and are taken
     * out of this list after the loop, since removing inside the for-each loop would throw
     * ConcurrentModificationException.
     */
    ArrayList<LinearLayout> tiles = new ArrayList<LinearLayout>();
    ArrayList<LinearLayout> removedTiles = new ArrayList<LinearLayout>();

    /**
     * Starts the movement timer: on each tick every tile moves up by fallSpeed pixels and is then
     * tested for scoring or collision.
     */
    public void startFallingTiles(){
        fallingTilesTimer = new CountDownTimer2(durationMs, 10) { // adjust tick time for smoothness
            @Override
            public void onTick(long millisUntilFinished) {
                for(LinearLayout tile : tiles){
                    float y = tile.getY();
                    tile.setY(y- fallSpeed);

                    // Tests the position read before this tick's move. Above -100 px the tile has
                    // left the screen and scores. Otherwise, once the tile is within the paddle's
                    // height of the top, it collides when it sits on the same side as its own
                    // lane's paddle: x <= 80 is the left side and x >= halfWidth-95 the right
                    // side, with tag primera checked against leftPaddle and segunda against
                    // rightPaddle. Example: a primera tile at x 0 with leftPaddle at x 0 ends the
                    // round, while leftPaddle at the right edge lets the tile pass.
                    if(y<-100){
                        removedTiles.add(tile);
                        score++;
                        scoreText.setText(Integer.toString(score));
                    }else if(y<leftPaddle.getHeight() &&
                            ((tile.getX() <= 80 && tile.getTag().equals("primera") && leftPaddle.getX() <=80) ||
                                    (tile.getX() >= halfWidth-95 && tile.getTag().equals("primera") && leftPaddle.getX() >=halfWidth-95) ||
                                    (tile.getX() <= 80 && tile.getTag().equals("segunda") && rightPaddle.getX() <=80) ||
                                    (tile.getX() >= halfWidth-95 && tile.getTag().equals("segunda") && rightPaddle.getX() >=halfWidth-95))){
                        // game over
                        fallingTilesTimer.cancel();
                        // Stops spawning and the clock along with the movement timer, so the
                        // screen freezes at the final score and time.
                        spawnTimer.cancel();
                        clockTimer.cancel();
                        sound.start();
                        // Records are kept per difficulty, and any level other than 1 or 2 is
                        // stored under Dificil.
                        String levelKey = level == 1 ? "Facil" : level == 2 ? "Medio" : "Dificil";
                        int record = UserPrefs.getIntPref( "reaccionRecord" +levelKey);
                        // The record is overwritten only when beaten, while the count under
                        // reaccionGanadas rises by one on every ended round.
                        if(record<score)UserPrefs.saveIntPref("reaccionRecord"+levelKey, score);
                        UserPrefs.saveIntPref("reaccionGanadas"+levelKey, UserPrefs.getIntPref("reaccionGanadas"+levelKey)+1);
                        // The upload runs off the UI thread in ScoreTask and reads score and level
                        // when it runs.
                        new ScoreTask().execute();
                        resultPanel.setVisibility(View.VISIBLE);
                        restartButton.setVisibility(View.VISIBLE);
                        menuButton.setVisibility(View.VISIBLE);
                        resultText.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.VISIBLE);

                        // Picks the closing message by score band; for example, a score of 30
                        // falls in the band from 25 to 44 and shows R.string.b1.
                        if(score<5){
                            messageText.setText(getResources().getString(R.string.x4));
                        }else if(score>=5 && score<25){
                            messageText.setText(getResources().getString(R.string.e5));
                        }else if(score>=25 && score<45){
                            messageText.setText(getResources().getString(R.string.b1));
                        }else if(score>=45 && score<65){
                            messageText.setText(getResources().getString(R.string.B4));
                        }else if(score>=65 && score<85){
                            messageText.setText(getResources().getString(R.string.c4));
                        }else if(score>=85 && score<105){
                            messageText.setText(getResources().getString(R.string.J3));
                        }else if(score>=105 && score<125){
                            messageText.setText(getResources().getString(R.string.a5));
                        }else if(score>=125 && score<150){
                            messageText.setText(getResources().getString(R.string.K8));
                        }else if(score>=150){
                            messageText.setText(getResources().getString(R.string.o3));
                        }
                        resultText.setText(getResources().getString(R.string.b3)+" "+score+" "+getResources().getString(R.string.Z4));
                    }
                }
                tiles.removeAll(removedTiles);
            }

            @Override
            public void onFinish() { }
        };
        fallingTilesTimer.start();
    }

    /**
     * Builds a timer that creates one 60 by 60 black tile per tick at spawnY, below the bottom
     * edge, puts it on a random side through gravity and alternates it between the two lanes. The
     * tick interval is spawnInterval as read at this call, which is why the clock calls this
     * method again to change it.
     */
    public void spawnTile(){
        spawnTimer = new CountDownTimer2(durationMs, spawnInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                LinearLayout tile = new LinearLayout(Reaccion.this);
                tile.setBackgroundColor(Color.parseColor("#000000"));
                tile.setY(spawnY);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(60,60);
                boolean isRight = new Random().nextBoolean();
                if (isRight)
                    p.gravity=Gravity.RIGHT;
                else
                    p.gravity = Gravity.LEFT;
                tile.setLayoutParams(p);
                // The tag records the lane, and startFallingTiles uses it to choose the paddle the
                // tile is tested against.
                if(nextInFirstLane){
                    leftLane.addView(tile);
                    tile.setTag("primera");
                    nextInFirstLane=false;
                }else{
                    rightLane.addView(tile);
                    tile.setTag("segunda");
                    nextInFirstLane = true;
                }
                tiles.add(tile);
            }
            @Override
            public void onFinish() {
            }
        };
        spawnTimer.start();
    }

    /**
     * Slides one paddle 20 px every 10 ms toward the chosen edge, for at most 10 s; inRight
     * selects rightPaddle and toLeft the direction. Near the edge it snaps exactly onto the edge
     * and stops, the right edge being halfWidth minus the paddle width minus 5. Example with
     * halfWidth 540 and width 60: the right limit is 475, the paddle steps to 460 and then 480,
     * and the next tick sees a gap of -5 and sets 475.
     */
    public void movePaddle(final boolean toLeft, boolean inRight){
        if(!inRight){
            leftMoving=true;
            leftMoveTimer = new CountDownTimer2(10000, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(toLeft){
                        // Set on every tick so that the next tap reverses direction even if this
                        // move is cut short.
                        leftMovingRight=false;
                        float x = leftPaddle.getX();
                        // x moves in 20 px steps, so below 14 the paddle is snapped to 0 instead
                        // of stepping past it.
                        if(x<14){
                            leftMoveTimer.cancel();
                            leftMoving=false;
                            leftPaddle.setX(0);
                        }else{
                            leftPaddle.setX(x-20);
                        }
                    }else{
                        leftMovingRight=true;
                        float x = leftPaddle.getX();
                        if((halfWidth - (leftPaddle.getWidth()+5)) - x <14){
                            leftMoveTimer.cancel();
                            leftMoving=false;
                            leftPaddle.setX(halfWidth - (leftPaddle.getWidth()+5));
                        }else{
                            leftPaddle.setX(x+20);
                        }
                    }
                }
                @Override
                public void onFinish() {}
            }.start();
        }else{
            // Same stepping as the left branch, applied to rightPaddle with its own flags and
            // timer.
            rightMoving=true;
            rightMoveTimer = new CountDownTimer2(10000, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(toLeft){
                        rightMovingRight=false;
                        float x = rightPaddle.getX();
                        if(x<14){
                            rightMoveTimer.cancel();
                            rightMoving=false;
                            rightPaddle.setX(0);
                        }else{
                            rightPaddle.setX(x-20);
                        }
                    }else{
                        rightMovingRight=true;
                        float x = rightPaddle.getX();
                        if((halfWidth - (rightPaddle.getWidth()+5)) - x <14){
                            rightMoveTimer.cancel();
                            rightMoving=false;
                            rightPaddle.setX(halfWidth - (rightPaddle.getWidth()+5));
                        }else{
                            rightPaddle.setX(x+20);
                        }
                    }
                }
                @Override
                public void onFinish() {}
            }.start();
        }
    }

    /**
     * Cancels the three round timers and closes the screen; onDestroy then cancels them again.
     */
    public void exitGame(){
        fallingTilesTimer.cancel();
        spawnTimer.cancel();
        clockTimer.cancel();
        this.finish();
    }

    /**
     * Counts elapsed seconds and raises difficulty at fixed seconds: fallSpeed gains 1 at 5, 25,
     * 35, 55, 75 and 95, and at 15 the spawn interval drops by 100 ms. Example on level 1: speed 6
     * reaches 12 by second 95, and spawns go from every 850 ms to every 750 ms.
     */
    public void startClock(){
        clockTimer = new CountDownTimer2(durationMs, 1000) { // ticks once per second
            @Override
            public void onTick(long millisUntilFinished) {
                seconds++;
                timeText.setText(Integer.toString(seconds));
                if(seconds==5){
                    fallSpeed = fallSpeed +1;
                }else if(seconds==15) {
                    // The interval reaches CountDownTimer2 as an int argument, so the spawn timer
                    // is started again with the new value.
                    spawnInterval = spawnInterval-100;
                    spawnTimer.cancel();
                    spawnTile();
                }else if(seconds==25) {
                    fallSpeed = fallSpeed + 1;
                }else if(seconds==25) {
                    spawnInterval = spawnInterval - 100;
                }else if(seconds==35) {
                    fallSpeed = fallSpeed + 1;
                }else if(seconds==55) {
                    fallSpeed = fallSpeed + 1;
                }else if(seconds==75) {
                    fallSpeed = fallSpeed + 1;
                }else if(seconds==95) {
                    fallSpeed = fallSpeed + 1;
                }
            }
            @Override
            public void onFinish() {
            }
        };
        clockTimer.start();
    }

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.A3);
        //Force the English locale
        String languageToLoad  = "en";
        Locale locale = new Locale(languageToLoad);
        // Sets English both as the JVM default and in the base context's resource configuration
        // before any string is looked up, so resources resolve in English whatever the device
        // language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        getResources().getString(R.string.Z0);

        // UserPrefs needs this context before the record reads at game over and the device id read
        // in ScoreTask.
        UserPrefs.setContext(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        // Level 1, 2 or 3 selects the spawn interval and speed below. A missing nivel extra means
        // 3, and any other value leaves both at 0.
        level = extras.getInt("nivel", 3);

        if(level==1){
            spawnInterval = 850;
            fallSpeed=6;
        }else if(level==2){
            spawnInterval = 600;
            fallSpeed=8;
        }else if(level==3){
            spawnInterval = 450;
            fallSpeed=10;
        }

        leftLane = (LinearLayout) findViewById(R.id.Na);
        rightLane = (LinearLayout) findViewById(R.id.Zb);
        leftPaddle = (LinearLayout) findViewById(R.id.Ia);
        rightPaddle = (LinearLayout) findViewById(R.id.Ha);
        timeText = (TextView) findViewById(R.id.vd);
        scoreText = (TextView) findViewById(R.id.ud);
        messageText = (TextView) findViewById(R.id.Ma);
        resultText = (TextView) findViewById(R.id.Y4);

        sound = MediaPlayer.create(this, R.raw.e);
        restartButton = (LinearLayout) findViewById(R.id.va);
        menuButton = (LinearLayout) findViewById(R.id.Kb);
        resultPanel = (LinearLayout) findViewById(R.id.A1);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight=size.y;
        // Each lane is treated as half the screen wide. spawnY puts new tiles 200 px past the
        // bottom so they rise into view.
        halfWidth = size.x / 2;
        spawnY = screenHeight+200;

        leftLane.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(leftMoving)leftMoveTimer.cancel();
                // Passing the last direction as toLeft reverses it: a paddle that last moved right
                // now moves left, and the first tap, with the flag still false, moves right.
                movePaddle(leftMovingRight, false);
            }
        });

        rightLane.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(rightMoving)rightMoveTimer.cancel();
                movePaddle(rightMovingRight, true);
            }
        });

        restartButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Restart opens a fresh copy of this screen with the same level and finishes this
                // one, whose onDestroy then cancels the old timers.
                Intent i = new Intent(Reaccion.this, Reaccion.class);
                i.putExtra("nivel",level);
                startActivity(i);
                finish();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Reaccion.this, Prueba.class);
                i.putExtra("antiguo",1);
                startActivity(i);
                finish();
            }
        });

        // The timers start last, after every view, size and level value they read has been set.
        spawnTile();
        startFallingTiles();
        startClock();
    }

    @Override
    protected void onDestroy(){
        // The timers would otherwise run on for minutes and end the round after the screen is gone.
        fallingTilesTimer.cancel();
        spawnTimer.cancel();
        clockTimer.cancel();
        // Releases the game-over sound player once the timers that could start it have been
        // stopped.
        sound.release();
        super.onDestroy();
    }

    /**
     * Sends the final score in the background, with the device id from UserPrefs, the level and
     * the constant 2; the pre and post steps add nothing.
     */
    private class ScoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String id = UserPrefs.getDeviceId();
            ScoreApi.saveScore(id, score, level, 2, getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
