/*
 * Menu screen for three games that shows each game's total wins and a bar for it, lets the player
 * open a game's instruction panel and then launch it, and edits the avatar and nickname. onCreate
 * finds the views, fills the totals and bars from UserPrefs, and may pre-open a panel named by the
 * "cargando" extra. The shared panelOpen flag makes every card and button two-step. The first tap
 * hides the other entries and opens that entry's panel. The second tap acts: it starts Cargando
 * with the game mode, or it saves the avatar or nickname, pushes it through ScoreApi in the
 * background and restarts this screen.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.ScoreApi;
import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import java.util.Locale;

public class Instrucciones extends Activity {

    LinearLayout rootLayout;

    LinearLayout calculoCard;
    LinearLayout reaccionCard;
    LinearLayout memoriaCard;

    LinearLayout nameButton;
    LinearLayout avatarButton;
    LinearLayout avatarPanel;

    LinearLayout avatarChoice0;
    LinearLayout avatarChoice1;
    LinearLayout avatarChoice2;
    LinearLayout avatarChoice3;

    ScrollView calculoPanel;
    ScrollView reaccionPanel;
    ScrollView memoriaPanel;

    TextView calculoStatus;
    TextView reaccionStatus;
    TextView memoriaStatus;

    EditText nameInput;

    /**
     * Index 0 to 3 of the avatar tile last tapped; it stays 0 if no tile is tapped, so saving
     * without a choice stores avatar 0.
     */
    int selectedAvatar;

    /**
     * Set true by the first tap on any card or on the avatar or name button; while true, a tap on
     * the one visible entry acts instead of opening. Only a fresh launch of the activity resets
     * it.
     */
    boolean panelOpen = false;
    /**
     * Game mode passed in the "cargando" extra; the default "nada" matches none of the three modes
     * checked below, so every entry stays visible.
     */
    String loadingMode = "nada";

    LinearLayout calculoBar;
    LinearLayout reaccionBar;
    LinearLayout memoriaBar;
    TextView calculoScore;
    TextView reaccionScore;
    TextView memoriaScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.G2);

        // Forces English as the default locale and in the base resources, so strings fetched from
        // code after this point resolve from English resources.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        this.rootLayout = ((LinearLayout) findViewById(R.id.A1));
        this.getResources().getString(R.string.Y0);

        // Read which mode we're loading
        Bundle extras = getIntent().getExtras();
        // Without extras loadingMode keeps its default.
        if (extras != null) {
            loadingMode = extras.getString("cargando");
        }

        // UserPrefs gets the application context before any of the pref reads below.
        UserPrefs.setContext(getApplicationContext());

        // Used to turn the dp sizes of the score bars into pixels.
        float density = getResources().getDisplayMetrics().density;

        this.calculoCard = (LinearLayout) findViewById(R.id.R3);
        this.reaccionCard = (LinearLayout) findViewById(R.id.ob);
        this.memoriaCard = (LinearLayout) findViewById(R.id.W9);

        this.nameButton = (LinearLayout) findViewById(R.id.pa);
        this.avatarButton = (LinearLayout) findViewById(R.id.c3);
        this.avatarPanel = (LinearLayout) findViewById(R.id.p7);

        this.nameInput = (EditText) findViewById(R.id.q5);

        this.avatarChoice0 = (LinearLayout) findViewById(R.id.r5);
        this.avatarChoice1 = (LinearLayout) findViewById(R.id.q6);
        this.avatarChoice2 = (LinearLayout) findViewById(R.id.e4);
        this.avatarChoice3 = (LinearLayout) findViewById(R.id.s5);

        this.calculoPanel = (ScrollView) findViewById(R.id.K4);
        this.reaccionPanel = (ScrollView) findViewById(R.id.M4);
        this.memoriaPanel = (ScrollView) findViewById(R.id.L4);

        // All panels start hidden
        this.calculoPanel.setVisibility(View.GONE);
        this.reaccionPanel.setVisibility(View.GONE);
        this.memoriaPanel.setVisibility(View.GONE);
        // The field is prefilled with the stored nickname, so a second tap on the name button with
        // no edit saves the nickname unchanged.
        this.nameInput.setText(UserPrefs.getNickname());
        this.nameInput.setVisibility(View.GONE);
        this.avatarPanel.setVisibility(View.GONE);

        this.calculoStatus = (TextView) findViewById(R.id.pd);
        this.reaccionStatus = (TextView) findViewById(R.id.sd);
        this.memoriaStatus = (TextView) findViewById(R.id.rd);

        this.calculoBar = (LinearLayout) findViewById(R.id.S3);
        this.reaccionBar = (LinearLayout) findViewById(R.id.pb);
        this.memoriaBar = (LinearLayout) findViewById(R.id.X9);
        this.calculoScore = (TextView) findViewById(R.id.T3);
        this.reaccionScore = (TextView) findViewById(R.id.qb);
        this.memoriaScore = (TextView) findViewById(R.id.Y9);

        // Each game's total is the sum of its three per-level win counters (Facil, Medio, Dificil)
        // read from UserPrefs.
        int totalCalculoFacil = UserPrefs.getIntPref("calculoGanadasFacil");
        int totalCalculoMedio = UserPrefs.getIntPref("calculoGanadasMedio");
        int totalCalculoDificil = UserPrefs.getIntPref("calculoGanadasDificil");
        int totalCalculo = totalCalculoFacil + totalCalculoMedio + totalCalculoDificil;

        int totalReaccionFacil = UserPrefs.getIntPref("reaccionGanadasFacil");
        int totalReaccionMedio = UserPrefs.getIntPref("reaccionGanadasMedio");
        int totalReaccionDificil = UserPrefs.getIntPref("reaccionGanadasDificil");
        int totalReaccion = totalReaccionFacil + totalReaccionMedio + totalReaccionDificil;

        int totalMemoriaFacil = UserPrefs.getIntPref("memoriaGanadasFacil");
        int totalMemoriaMedio = UserPrefs.getIntPref("memoriaGanadasMedio");
        int totalMemoriaDificil = UserPrefs.getIntPref("memoriaGanadasDificil");
        int totalMemoria = totalMemoriaFacil + totalMemoriaMedio + totalMemoriaDificil;

        this.calculoScore.setText(Integer.toString(totalCalculo));
        this.reaccionScore.setText(Integer.toString(totalReaccion));
        this.memoriaScore.setText(Integer.toString(totalMemoria));

        // Bars scale linearly to 60dp at a total of 200; larger totals are capped, so the bars
        // stop growing there.
        int maxScore = 200;
        int maxBarWidth = 60;

        int calculoWidth = totalCalculo > maxScore ? maxScore : totalCalculo;
        int reaccionWidth = totalReaccion > maxScore ? maxScore : totalReaccion;
        int memoriaWidth = totalMemoria > maxScore ? maxScore : totalMemoria;

        // Width in pixels = capped total * density * 60 / 200, height 4dp. For example, a total of
        // 100 at density 2.0 gives 100 * 2.0 * 60 / 200 = 60 px (30dp), and a total of 0 gives a
        // zero-width bar. density is a float, so the product is computed in float before the int
        // cast truncates it.
        this.calculoBar.setLayoutParams(new LinearLayout.LayoutParams((int)(calculoWidth * density * maxBarWidth/maxScore), (int)(4 * density)));
        this.reaccionBar.setLayoutParams(new LinearLayout.LayoutParams((int)(reaccionWidth * density * maxBarWidth/maxScore), (int)(4 * density)));
        this.memoriaBar.setLayoutParams(new LinearLayout.LayoutParams((int)(memoriaWidth * density * maxBarWidth/maxScore), (int)(4 * density)));

        // Opened with a mode: hide other cards, show chosen panel
        if (loadingMode.equals("calculo")) {
            this.avatarButton.setVisibility(View.GONE);
            this.reaccionCard.setVisibility(View.GONE);
            this.memoriaCard.setVisibility(View.GONE);
            this.nameButton.setVisibility(View.GONE);
            this.calculoPanel.setVisibility(View.VISIBLE);
            this.calculoStatus.setText(R.string.c3);
            this.panelOpen = true;

        } else if (loadingMode.equals("reaccion")) {
            this.avatarButton.setVisibility(View.GONE);
            this.calculoCard.setVisibility(View.GONE);
            this.memoriaCard.setVisibility(View.GONE);
            this.nameButton.setVisibility(View.GONE);
            this.reaccionPanel.setVisibility(View.VISIBLE);
            this.reaccionStatus.setText(R.string.c3);
            this.panelOpen = true;

        } else if (loadingMode.equals("memoria")) {
            this.avatarButton.setVisibility(View.GONE);
            this.reaccionCard.setVisibility(View.GONE);
            this.calculoCard.setVisibility(View.GONE);
            this.nameButton.setVisibility(View.GONE);
            this.memoriaPanel.setVisibility(View.VISIBLE);
            this.memoriaStatus.setText(R.string.c3);
            this.panelOpen = true;
        }

        ImageView instruccionesIcon = ((ImageView) findViewById(R.id.bc));
        instruccionesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts this screen without extras, which resets panelOpen and shows every
                // entry again.
                Intent intent = new Intent(Instrucciones.this, Instrucciones.class);
                startActivity(intent);
                finish();
            }
        });

        // Avatar selection listeners
        this.avatarChoice0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarChoice0.setBackgroundColor(Color.parseColor("#7db9e8"));
                avatarChoice1.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice2.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice3.setBackgroundColor(Color.TRANSPARENT);
                selectedAvatar = 0;
            }
        });

        this.avatarChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarChoice1.setBackgroundColor(Color.parseColor("#7db9e8"));
                avatarChoice0.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice2.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice3.setBackgroundColor(Color.TRANSPARENT);
                selectedAvatar = 1;
            }
        });

        this.avatarChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarChoice2.setBackgroundColor(Color.parseColor("#7db9e8"));
                avatarChoice1.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice0.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice3.setBackgroundColor(Color.TRANSPARENT);
                selectedAvatar = 2;
            }
        });

        this.avatarChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarChoice3.setBackgroundColor(Color.parseColor("#7db9e8"));
                avatarChoice1.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice2.setBackgroundColor(Color.TRANSPARENT);
                avatarChoice0.setBackgroundColor(Color.TRANSPARENT);
                selectedAvatar = 3;
            }
        });

        this.calculoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: hide the other entries and expand this game's panel.
                if (!panelOpen) {
                    avatarButton.setVisibility(View.GONE);
                    reaccionCard.setVisibility(View.GONE);
                    memoriaCard.setVisibility(View.GONE);
                    nameButton.setVisibility(View.GONE);
                    calculoPanel.setVisibility(View.VISIBLE);
                    calculoStatus.setText(R.string.c3);
                    panelOpen = true;
                } else {
                    // Second tap: pass the mode to Cargando and finish, so this screen is not left
                    // on the back stack.
                    Intent intent = new Intent(Instrucciones.this, Cargando.class);
                    intent.putExtra("cargando", "calculo");
                    startActivity(intent);
                    finish();
                }
            }
        });

        this.reaccionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-step pattern as the calculo card, launching with the reaccion mode.
                if (!panelOpen) {
                    avatarButton.setVisibility(View.GONE);
                    calculoCard.setVisibility(View.GONE);
                    memoriaCard.setVisibility(View.GONE);
                    nameButton.setVisibility(View.GONE);
                    reaccionPanel.setVisibility(View.VISIBLE);
                    reaccionStatus.setText(R.string.c3);
                    panelOpen = true;
                } else {
                    Intent intent = new Intent(Instrucciones.this, Cargando.class);
                    intent.putExtra("cargando", "reaccion");
                    startActivity(intent);
                    finish();
                }
            }
        });

        this.memoriaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-step pattern, launching with the memoria mode.
                if (!panelOpen) {
                    avatarButton.setVisibility(View.GONE);
                    reaccionCard.setVisibility(View.GONE);
                    calculoCard.setVisibility(View.GONE);
                    nameButton.setVisibility(View.GONE);
                    memoriaPanel.setVisibility(View.VISIBLE);
                    memoriaStatus.setText(R.string.c3);
                    panelOpen = true;
                } else {
                    Intent intent = new Intent(Instrucciones.this, Cargando.class);
                    intent.putExtra("cargando", "memoria");
                    startActivity(intent);
                    finish();
                }
            }
        });

        this.avatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap opens the avatar picker; the tiles can only be chosen while it is
                // shown.
                if (!panelOpen) {
                    // Open avatar panel
                    calculoCard.setVisibility(View.GONE);
                    reaccionCard.setVisibility(View.GONE);
                    memoriaCard.setVisibility(View.GONE);
                    nameButton.setVisibility(View.GONE);
                    avatarPanel.setVisibility(View.VISIBLE);
                    panelOpen = true;
                } else {
                    // Save avatar and reload this screen
                    UserPrefs.saveIntPref("avatar", selectedAvatar);

                    new AvatarSaveTask().execute();

                    // Restarting shows all entries again with panelOpen reset; the AsyncTask is
                    // not tied to this activity and keeps running after finish.
                    Intent intent = new Intent(Instrucciones.this, Instrucciones.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        this.nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap reveals the name field in place of the other entries.
                if (!panelOpen) {
                    calculoCard.setVisibility(View.GONE);
                    reaccionCard.setVisibility(View.GONE);
                    memoriaCard.setVisibility(View.GONE);
                    avatarButton.setVisibility(View.GONE);
                    nameInput.setVisibility(View.VISIBLE);
                    panelOpen = true;
                } else {
                    // Whatever text is in the field, even an empty string, is stored as the
                    // nickname before NameSaveTask reads it back.
                    UserPrefs.setNickname(nameInput.getText().toString());

                    new NameSaveTask().execute();

                    Intent intent = new Intent(Instrucciones.this, Instrucciones.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the stored nickname through ScoreApi.changeNick on a background thread; it returns
     * nothing and touches no views.
     */
    private class NameSaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ScoreApi.changeNick(UserPrefs.getNickname(), getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Sends the stored avatar index through ScoreApi.changeAvatar on a background thread; it
     * returns nothing and touches no views.
     */
    private class AvatarSaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ScoreApi.changeAvatar(UserPrefs.getIntPref("avatar"), getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
