/*
 * Scores a 25-question test from the answers passed as "respuesta_1" to "respuesta_25" extras and
 * shows the result. The score starts at 72 from the constructor and gains 4 for each answer
 * matching its fixed key. onCreate stores the score as the new "testCI" best if it beats the old
 * one, increments "testPruebas", and sends the score to ScoreApi on a background task. The screen
 * shows the numeric score, a result string chosen by that score, and two buttons: one restarts
 * Prueba and closes this screen, the other shares the score as plain text.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raccoon.ActivityHelper;
import com.test.inteligencia.nearme.gamecenter.extras.ScoreApi;
import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import java.util.Locale;

public class Cociente extends Activity {

    /**
     * Running total, set to 72 for each new instance and raised during onCreate. UploadScoreTask
     * reads it after scoring is complete.
     */
    int score;

    int unusedCount;

    public Cociente(){
        score = 72;
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getResources().getString(R.string.Z0);
        setContentView(R.layout.m2);
        // Forces the default locale and the base context's resource configuration to English, so
        // strings looked up afterwards through these resources use English.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // Set before the UserPrefs reads and writes further down.
        UserPrefs.setContext(getApplicationContext());


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Every answer extra must be present; a missing one comes back null, and its equals call
        // below throws.
        String respuesta_1 = extras.getString("respuesta_1");
        String respuesta_2 = extras.getString("respuesta_2");
        String respuesta_3 = extras.getString("respuesta_3");
        String respuesta_4 = extras.getString("respuesta_4");
        String respuesta_5 = extras.getString("respuesta_5");
        String respuesta_6 = extras.getString("respuesta_6");
        String respuesta_7 = extras.getString("respuesta_7");
        String respuesta_8 = extras.getString("respuesta_8");
        String respuesta_9 = extras.getString("respuesta_9");
        String respuesta_10 = extras.getString("respuesta_10");
        String respuesta_11 = extras.getString("respuesta_11");
        String respuesta_12 = extras.getString("respuesta_12");
        String respuesta_13 = extras.getString("respuesta_13");
        String respuesta_14 = extras.getString("respuesta_14");
        String respuesta_15 = extras.getString("respuesta_15");
        String respuesta_16 = extras.getString("respuesta_16");
        String respuesta_17 = extras.getString("respuesta_17");
        String respuesta_18 = extras.getString("respuesta_18");
        String respuesta_19 = extras.getString("respuesta_19");
        String respuesta_20 = extras.getString("respuesta_20");
        String respuesta_21 = extras.getString("respuesta_21");
        String respuesta_22 = extras.getString("respuesta_22");
        String respuesta_23 = extras.getString("respuesta_23");
        String respuesta_24 = extras.getString("respuesta_24");
        String respuesta_25 = extras.getString("respuesta_25");


        // Each correct answer adds 4 points to the base score of 72
        if ((respuesta_1.equals("M")) || (respuesta_1.equals("m"))){
            score = score+4;
        }
        // Only the first answer accepts either letter case; from here on, each answer must match
        // its key exactly, including case.
        if (respuesta_2.equals("15")){
            score = score+4;
        }
        if (respuesta_3.equals("8")){
            score = score+4;
        }
        if (respuesta_4.equals("6")){
            score = score+4;
        }
        if (respuesta_5.equals("5")){
            score = score+4;
        }
        if (respuesta_6.equals("4")){
            score = score+4;
        }
        if (respuesta_7.equals("1")){
            score = score+4;
        }
        if (respuesta_8.equals("2")){
            score = score+4;
        }
        if (respuesta_9.equals("B")){
            score = score+4;
        }
        if (respuesta_10.equals("D")){
            score = score+4;
        }
        if (respuesta_11.equals("C")){
            score = score+4;
        }
        if (respuesta_12.equals("A")){
            score = score+4;
        }
        if (respuesta_13.equals("C")){
            score = score+4;
        }
        if (respuesta_14.equals("D")){
            score = score+4;
        }
        if (respuesta_15.equals("C")){
            score = score+4;
        }
        if (respuesta_16.equals("C")){
            score = score+4;
        }
        if (respuesta_17.equals("B")){
            score = score+4;
        }
        if (respuesta_18.equals("C")){
            score = score+4;
        }
        if (respuesta_19.equals("D")){
            score = score+4;
        }
        if (respuesta_20.equals("D")){
            score = score+4;
        }
        if (respuesta_21.equals("C")){
            score = score+4;
        }
        if (respuesta_22.equals("C")){
            score = score+4;
        }
        if (respuesta_23.equals("D")){
            score = score+4;
        }
        if (respuesta_24.equals("B")){
            score = score+4;
        }
        if (respuesta_25.equals("A")){
            score = score+4;
        }

        // Only a strictly higher score replaces the stored best; an equal score leaves it
        // unchanged.
        int anterior = UserPrefs.getIntPref("testCI");
        if (anterior<score){
            UserPrefs.saveIntPref("testCI", score);
        }

        // The attempt counter rises on every completed test, whatever the score.
        UserPrefs.saveIntPref("testPruebas", UserPrefs.getIntPref("testPruebas")+1);

        // The upload runs in the background while the result screen is built; score is not changed
        // after this point.
        new UploadScoreTask().execute();

        TextView resultado = (TextView) findViewById(R.id.M5);
        // Score is always 72 plus a multiple of 4, up to 172, so exactly one branch matches. For
        // example, 10 correct answers give 72 + 40 = 112 and show W1, while 22 to 25 correct
        // answers (160 to 172) all fall into the final branch.
        if (score==72) {
            resultado.setText(getResources().getString(R.string.j2));
        }
        else if (score==76) {
            resultado.setText(getResources().getString(R.string.k2));
        }
        else if (score==80) {
            resultado.setText(getResources().getString(R.string.l2));
        }
        else if (score==84) {
            resultado.setText(getResources().getString(R.string.m2));
        }
        else if (score==88) {
            resultado.setText(getResources().getString(R.string.n2));
        }
        else if (score==92) {
            resultado.setText(getResources().getString(R.string.o2));
        }
        else if (score==96) {
            resultado.setText(getResources().getString(R.string.p2));
        }
        else if (score==100) {
            resultado.setText(getResources().getString(R.string.T1));
        }
        else if (score==104) {
            resultado.setText(getResources().getString(R.string.U1));
        }
        else if (score==108) {
            resultado.setText(getResources().getString(R.string.V1));
        }
        else if (score==112) {
            resultado.setText(getResources().getString(R.string.W1));
        }
        else if (score==116) {
            resultado.setText(getResources().getString(R.string.X1));
        }
        else if (score==120) {
            resultado.setText(getResources().getString(R.string.Y1));
        }
        else if (score==124) {
            resultado.setText(getResources().getString(R.string.Z1));
        }
        else if (score==128) {
            resultado.setText(getResources().getString(R.string.a2));
        }
        else if (score==132) {
            resultado.setText(getResources().getString(R.string.b2));
        }
        else if (score==136) {
            resultado.setText(getResources().getString(R.string.c2));
        }
        else if (score==140) {
            resultado.setText(getResources().getString(R.string.d2));
        }
        else if (score==144) {
            resultado.setText(getResources().getString(R.string.e2));
        }
        else if (score==148) {
            resultado.setText(getResources().getString(R.string.f2));
        }
        else if (score==152) {
            resultado.setText(getResources().getString(R.string.g2));
        }
        else if (score==156) {
            resultado.setText(getResources().getString(R.string.h2));
        }
        else if (score>156) {
            resultado.setText(getResources().getString(R.string.i2));
        }

        LinearLayout playAgain = (LinearLayout) findViewById(R.id.r7);
        LinearLayout share = (LinearLayout) findViewById(R.id.H4);
        TextView scoreView = (TextView) findViewById(R.id.w4);

        scoreView.setText(Integer.toString(score));

        // Snapshot of the score used for the share text.
        final int finalScore = score;
        playAgain.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Restarts the test flow with "antiguo" set to 1 and finishes this result screen
                // so it does not stay on the back stack.
                Intent intent = new Intent(Cociente.this, Prueba.class);
                intent.putExtra("antiguo", 1);
                startActivity(intent);
                ActivityHelper.onUserAction();
                finish();
            }
        });

        share.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Shares plain text built from C5, the score and q2, separated by spaces, through
                // a chooser titled with a3; a score of 112 appears as "112".
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.C5) + " " + Integer.toString(finalScore) + " " + getResources().getString(R.string.q2));
                sendIntent.setType("text/plain");
                String share_option = getResources().getString(R.string.a3);
                startActivity(Intent.createChooser(sendIntent, share_option));

            }
        });


    }

    /**
     * Sends the final score with the device id to ScoreApi off the main thread; nothing is done
     * with the outcome afterwards.
     */
    private class UploadScoreTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            String devId = UserPrefs.getDeviceId();
            ScoreApi.saveScore(devId, score, 3, 4, getApplicationContext());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
