/*
 * Shows the launch screen for one of four modes, chosen by the "cargando" string extra: "calculo",
 * "reaccion", "memoria", or anything else for the test. onCreate themes the header and ranking
 * list for that mode and loads the player's stored wins and records through UserPrefs into static
 * fields. It then shows the best record across the difficulties and the total wins. A background
 * task asks ScoreApi to fetch the mode's rankings and then fills the list. The first click on a
 * difficulty row shows that difficulty's stats and ranking and switches the action label, and the
 * next click launches the game activity with the chosen level.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raccoon.ActivityHelper;
import com.test.inteligencia.nearme.gamecenter.extras.RankingAdapter;
import com.test.inteligencia.nearme.gamecenter.extras.ScoreApi;
import com.test.inteligencia.nearme.gamecenter.extras.ScoreEntry;
import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click listener for the three difficulty rows, so onClick tells them apart by
 * comparing the clicked view against the stored row fields.
 */
public class Cargando extends Activity implements View.OnClickListener{

    /**
     * Mode key from the launching intent; onCreate and startGame compare it with equals, so it
     * must not be null.
     */
    String gameMode;
    /**
     * Difficulty picked in onClick: 1 easy, 2 medium, 3 hard. It stays 0 until a row is clicked,
     * and in the test mode it stays 0 because the first click goes straight to startGame.
     */
    int selectedOption = 0;
    LinearLayout easyOption, mediumOption, hardOption;
    TextView titleView, subtitleView, bestScoreView, totalWinsView, infoView, actionView;
    LinearLayout headerLayout;
    ImageView leftIcon, rightIcon;
    /**
     * The per-mode stats are static, so they persist across instances of this activity. onCreate
     * refreshes only the six fields of the current mode, and onClick reads the set that matches
     * the displayed title.
     */
    private static int calculoWinsEasy, calculoWinsMedium, calculoWinsHard;
    private static int calculoRecordEasy, calculoRecordMedium, calculoRecordHard;
    private static int reactionWinsEasy, reactionWinsMedium, reactionWinsHard;
    private static int reactionRecordEasy, reactionRecordMedium, reactionRecordHard;
    private static int memoryWinsEasy, memoryWinsMedium, memoryWinsHard;
    private static int memoryRecordEasy, memoryRecordMedium, memoryRecordHard;
    /**
     * Test-mode counters loaded from "testPruebas" and "testCI"; onClick shows the same pair for
     * every difficulty.
     */
    private static int testAttempts;
    private static int testBestScore;
    /**
     * Value read from the "cuantas" preference before onCreate rewrites it.
     */
    int launchCount;
    boolean ready = true;
    private ListView rankingList;
    /**
     * Last list handed to populateList, stored even when it is null.
     */
    ArrayList<ScoreEntry> items;

    /**
     * Installs a RankingAdapter over the given entries. A null list is stored but leaves the
     * current adapter in place, so the previous ranking stays visible.
     */
    private void populateList(ArrayList<ScoreEntry> items){
        this.items = items;
        if (items!=null) {
            rankingList.setAdapter(new RankingAdapter(this, R.layout.H2, items));
        }
    }


    /**
     * Maps the mode key to its game activity, and any unrecognised key falls back to Test. It
     * passes the current selectedOption as the "nivel" extra, so a level of 0 is sent when no row
     * was picked first.
     */
    public void startGame(){
        Intent intent;
        if(gameMode.equals("calculo")) {
            intent = new Intent(this, Calculo.class);
        }
        else if(gameMode.equals("reaccion")) {
            intent = new Intent(this, Reaccion.class);
        }
        else if(gameMode.equals("memoria")){
            intent = new Intent(this, Memoria.class);
        }
        else{
            intent = new Intent(this, Test.class);
        }
        intent.putExtra("nivel", selectedOption);
        startActivity(intent);
    }

    /**
     * Uses a two-step flow driven by the action label's text rather than a flag. Until the label
     * reads G3, a click records the difficulty and updates the stats; after that, any click on a
     * listened row starts the game. The mode is recognised by comparing titleView's text with the
     * L1, b5 and z4 strings set in onCreate, and any other title is treated as the test.
     */
    @Override
    public void onClick(View v) {
        // Once a difficulty has been chosen the action label switches and the next click starts the game
        if (actionView.getText().toString().equals(getResources().getString(R.string.G3))){
            startGame();
        }
        else {
            // Easy row: shows the easy record and win count for the current mode, then the easy
            // ranking if ScoreApi already holds one.
            if (v == easyOption){
                selectedOption = 1;
                if(titleView.getText().toString().equals(getResources().getString(R.string.L1))) {
                    bestScoreView.setText(Integer.toString(calculoRecordEasy));
                    totalWinsView.setText(Integer.toString(calculoWinsEasy));
                }
                else if (titleView.getText().toString().equals(getResources().getString(R.string.b5))){
                    bestScoreView.setText(Integer.toString(reactionRecordEasy));
                    totalWinsView.setText(Integer.toString(reactionWinsEasy));
                }
                else if (titleView.getText().toString().equals(getResources().getString(R.string.z4))){
                    bestScoreView.setText(Integer.toString(memoryRecordEasy));
                    totalWinsView.setText(Integer.toString(memoryWinsEasy));
                }
                else{
                    bestScoreView.setText(Integer.toString(testBestScore));
                    totalWinsView.setText(Integer.toString(testAttempts));
                }
                // A null ranking means the fetch has not finished yet; LoadItemsTask fills the
                // list later based on selectedOption.
                if(ScoreApi.getEasyRanking()!=null){
                    populateList(ScoreApi.getEasyRanking());
                }
            }
            // Medium row: follows the same pattern with the medium stats and ranking.
            if (v == mediumOption){
                selectedOption = 2;
                if(titleView.getText().toString().equals(getResources().getString(R.string.L1))) {
                    bestScoreView.setText(Integer.toString(calculoRecordMedium));
                    totalWinsView.setText(Integer.toString(calculoWinsMedium));
                    Log.i("test", ""+calculoRecordMedium);
                }
                else if (titleView.getText().toString().equals(getResources().getString(R.string.b5))){
                    bestScoreView.setText(Integer.toString(reactionRecordMedium));
                    totalWinsView.setText(Integer.toString(reactionWinsMedium));
                }
                else if (titleView.getText().toString().equals(getResources().getString(R.string.z4))){
                    bestScoreView.setText(Integer.toString(memoryRecordMedium));
                    totalWinsView.setText(Integer.toString(memoryWinsMedium));
                }
                else{
                    bestScoreView.setText(Integer.toString(testBestScore));
                    totalWinsView.setText(Integer.toString(testAttempts));
                }
                if(ScoreApi.getMediumRanking()!=null){
                    populateList(ScoreApi.getMediumRanking());
                }
            }
            // Hard row: follows the same pattern with the hard stats and ranking.
            if (v == hardOption){
                selectedOption = 3;
                if(titleView.getText().toString().equals(getResources().getString(R.string.L1))) {
                    bestScoreView.setText(Integer.toString(calculoRecordHard));
                    totalWinsView.setText(Integer.toString(calculoWinsHard));
                }
                else if (titleView.getText().toString().equals(getResources().getString(R.string.b5))){
                    bestScoreView.setText(Integer.toString(reactionRecordHard));
                    totalWinsView.setText(Integer.toString(reactionWinsHard));
                }
                else if (titleView.getText().toString().equals(getResources().getString(R.string.z4))){
                    bestScoreView.setText(Integer.toString(memoryRecordHard));
                    totalWinsView.setText(Integer.toString(memoryWinsHard));
                }
                else{
                    bestScoreView.setText(Integer.toString(testBestScore));
                    totalWinsView.setText(Integer.toString(testAttempts));
                }
                if(ScoreApi.getHardRanking()!=null){
                    populateList(ScoreApi.getHardRanking());
                }
            }
            // Hides the medium and hard rows whichever row was clicked, then sets the label that
            // turns the next click into startGame.
            mediumOption.setVisibility(View.GONE);
            hardOption.setVisibility(View.GONE);
            actionView.setText(getResources().getString(R.string.G3));
        }
        // Reported on every click, in both steps of the flow.
        ActivityHelper.onUserAction();
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l2);
        // Hands UserPrefs the application context before the getIntPref calls further down.
        UserPrefs.setContext(getApplicationContext());
        SharedPreferences prefs = getSharedPreferences("app", MODE_PRIVATE);

        // Defaults to 1 when the key has never been written.
        launchCount = prefs.getInt("cuantas", 1);

        // Forces the default locale and the base context's resource configuration to English, so
        // resources looked up afterwards through it resolve to English.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // The launch counter alternates between 1 and 2
        if (launchCount == 2){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cuantas", 1);
            editor.commit();
        }else{

            // Any other stored value is incremented, so 1 becomes 2 and the next launch resets it
            // to 1. commit writes synchronously before onCreate continues.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cuantas", launchCount+1);
            editor.commit();
        }

        getResources().getString(R.string.Y0);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras with a "cargando" string. If the extras or the
        // string are missing, the equals calls below throw.
        gameMode = extras.getString("cargando");
        titleView = (TextView) findViewById(R.id.Bd);
        subtitleView = (TextView) findViewById(R.id.Y4);
        headerLayout = (LinearLayout) findViewById(R.id.a6);
        leftIcon = (ImageView) findViewById(R.id.z5);
        rightIcon = (ImageView) findViewById(R.id.c5);
        bestScoreView = (TextView) findViewById(R.id.A5);
        totalWinsView = (TextView) findViewById(R.id.d5);
        infoView = (TextView) findViewById(R.id.i6);
        actionView = (TextView) findViewById(R.id.N5);
        easyOption = (LinearLayout) findViewById(R.id.Ga);
        mediumOption = (LinearLayout) findViewById(R.id.V9);
        hardOption = (LinearLayout) findViewById(R.id.e5);
        rankingList = (ListView) findViewById(R.id.J9);
        // Each known mode gets its own header drawables, text colours and list colours, then loads
        // its six stored stats.
        if (gameMode.equals("calculo")) {
            titleView.setText(R.string.L1);
            subtitleView.setText(R.string.j3);
            headerLayout.setBackground(getResources().getDrawable(R.drawable.f3));
            leftIcon.setBackground(getResources().getDrawable(R.drawable.d9));
            rightIcon.setBackground(getResources().getDrawable(R.drawable.R6));
            bestScoreView.setTextColor(Color.parseColor("#42A94B"));
            totalWinsView.setTextColor(Color.parseColor("#42A94B"));
            rankingList.setBackgroundColor(Color.parseColor("#DBEFD0"));
            rankingList.setDivider(new ColorDrawable(Color.parseColor("#CDE0C5")));
            rankingList.setDividerHeight(3);

            // Reads win counts and records for each difficulty from keys built as the mode name,
            // then Ganadas or Record, then Facil, Medio or Dificil.
            calculoWinsEasy = UserPrefs.getIntPref("calculoGanadasFacil");
            calculoWinsMedium = UserPrefs.getIntPref("calculoGanadasMedio");
            calculoWinsHard = UserPrefs.getIntPref("calculoGanadasDificil");
            calculoRecordEasy = UserPrefs.getIntPref("calculoRecordFacil");
            calculoRecordMedium = UserPrefs.getIntPref("calculoRecordMedio");
            calculoRecordHard = UserPrefs.getIntPref("calculoRecordDificil");

            int[] arr = new int[3];
            arr[0] = calculoRecordEasy;
            arr[1] = calculoRecordMedium;
            arr[2] = calculoRecordHard;

            // Takes the largest of the three records, e.g. records 5, 12 and 9 give 12; with all
            // three at 0 it shows 0.
            int max = arr[0];
            for (int i = 1; i < 3; i++) {
                if (arr[i] > max) {
                    max = arr[i];
                }
            }

            bestScoreView.setText(Integer.toString(max));
            // Total wins is the plain sum over the three difficulties, e.g. 2 + 0 + 3 shows 5.
            totalWinsView.setText(Integer.toString(calculoWinsEasy + calculoWinsMedium + calculoWinsHard));


        }
        else if(gameMode.equals("reaccion")){
            titleView.setText(R.string.b5);
            subtitleView.setText(R.string.l3);
            headerLayout.setBackground(getResources().getDrawable(R.drawable.d3));
            leftIcon.setBackground(getResources().getDrawable(R.drawable.a9));
            rightIcon.setBackground(getResources().getDrawable(R.drawable.O6));
            bestScoreView.setTextColor(Color.parseColor("#7D9FF7"));
            totalWinsView.setTextColor(Color.parseColor("#7D9FF7"));
            rankingList.setBackgroundColor(Color.parseColor("#DDECFF"));
            rankingList.setDivider(new ColorDrawable(Color.parseColor("#D0DAEF")));
            rankingList.setDividerHeight(3);

            // Uses the same key pattern with the "reaccion" prefix.
            reactionWinsEasy = UserPrefs.getIntPref("reaccionGanadasFacil");
            reactionWinsMedium = UserPrefs.getIntPref("reaccionGanadasMedio");
            reactionWinsHard = UserPrefs.getIntPref("reaccionGanadasDificil");
            reactionRecordEasy = UserPrefs.getIntPref("reaccionRecordFacil");
            reactionRecordMedium = UserPrefs.getIntPref("reaccionRecordMedio");
            reactionRecordHard = UserPrefs.getIntPref("reaccionRecordDificil");

            int[] arr = new int[3];
            arr[0] = reactionRecordEasy;
            arr[1] = reactionRecordMedium;
            arr[2] = reactionRecordHard;

            int max = arr[0];
            for (int i = 1; i < 3; i++) {
                if (arr[i] > max) {
                    max = arr[i];
                }
            }

            bestScoreView.setText(Integer.toString(max));
            totalWinsView.setText(Integer.toString(reactionWinsEasy + reactionWinsMedium + reactionWinsHard));
        }
        else if(gameMode.equals("memoria")){
            titleView.setText(R.string.z4);
            subtitleView.setText(R.string.k3);
            headerLayout.setBackground(getResources().getDrawable(R.drawable.X8));
            leftIcon.setBackground(getResources().getDrawable(R.drawable.c9));
            rightIcon.setBackground(getResources().getDrawable(R.drawable.Q6));
            bestScoreView.setTextColor(Color.parseColor("#A94269"));
            totalWinsView.setTextColor(Color.parseColor("#A94269"));
            rankingList.setBackgroundColor(Color.parseColor("#FFE5F0"));
            rankingList.setDivider(new ColorDrawable(Color.parseColor("#E5CED7")));
            rankingList.setDividerHeight(3);
            // Uses the same key pattern with the "memoria" prefix.
            memoryWinsEasy = UserPrefs.getIntPref("memoriaGanadasFacil");
            memoryWinsMedium = UserPrefs.getIntPref("memoriaGanadasMedio");
            memoryWinsHard = UserPrefs.getIntPref("memoriaGanadasDificil");
            memoryRecordEasy = UserPrefs.getIntPref("memoriaRecordFacil");
            memoryRecordMedium = UserPrefs.getIntPref("memoriaRecordMedio");
            memoryRecordHard = UserPrefs.getIntPref("memoriaRecordDificil");

            int[] arr = new int[3];
            arr[0] = memoryRecordEasy;
            arr[1] = memoryRecordMedium;
            arr[2] = memoryRecordHard;

            int max = arr[0];
            for (int i = 1; i < 3; i++) {
                if (arr[i] > max) {
                    max = arr[i];
                }
            }

            bestScoreView.setText(Integer.toString(max));
            totalWinsView.setText(Integer.toString(memoryWinsEasy + memoryWinsMedium + memoryWinsHard));
        }
        else{
            // Test mode: the action label is already set to G3 and only the easy row is left
            // visible, so the first click on that row calls startGame directly with selectedOption
            // still 0.
            titleView.setText(R.string.E5);
            subtitleView.setText(R.string.m3);
            headerLayout.setBackground(getResources().getDrawable(R.drawable.x8));
            leftIcon.setBackground(getResources().getDrawable(R.drawable.b9));
            rightIcon.setBackground(getResources().getDrawable(R.drawable.P6));
            bestScoreView.setTextColor(Color.parseColor("#7E5BAD"));
            totalWinsView.setTextColor(Color.parseColor("#7E5BAD"));
            rankingList.setBackgroundColor(Color.parseColor("#FDE8FF"));
            rankingList.setDivider(new ColorDrawable(Color.parseColor("#EAD5EA")));
            rankingList.setDividerHeight(3);
            infoView.setText(getResources().getString(R.string.V4));
            actionView.setText(getResources().getString(R.string.G3));
            mediumOption.setVisibility(View.GONE);
            hardOption.setVisibility(View.GONE);
            testAttempts = UserPrefs.getIntPref("testPruebas");
            testBestScore = UserPrefs.getIntPref("testCI");
            bestScoreView.setText(Integer.toString(testBestScore));
            totalWinsView.setText(Integer.toString(testAttempts));
        }

        // Listeners are attached to all three rows, but rows set to GONE receive no touches.
        easyOption.setOnClickListener(this);
        mediumOption.setOnClickListener(this);
        hardOption.setOnClickListener(this);
        // Fetches the rankings off the main thread; the list is filled only when the task
        // finishes.
        new LoadItemsTask().execute();

    }

    /**
     * Loads the current mode's rankings into ScoreApi in the background, then shows the one
     * matching selectedOption on the main thread.
     */
    private class LoadItemsTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            ScoreApi.fetchRankings(gameMode, getApplicationContext());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reads selectedOption when the fetch ends, so a row clicked during the fetch decides
            // which list appears. A value of 0, meaning nothing has been picked yet, falls to the
            // else branch and shows the hard ranking.
            if (selectedOption == 1){
                populateList(ScoreApi.getEasyRanking());
            }
            else if(selectedOption == 2) {
                populateList(ScoreApi.getMediumRanking());
            }
            else{
                populateList(ScoreApi.getHardRanking());
            }
        }
    }

}
