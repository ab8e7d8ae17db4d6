/*
 * Collects answers for ten radio-button questions and forwards them to Cociente together with
 * fifteen answers received from the previous screen. The incoming answers arrive as respuesta_1 to
 * respuesta_15 and are captured once in onCreate. A tap on next reads each group's checked button
 * at that moment and adds its text as respuesta_16 to respuesta_25, so answer numbering continues
 * across screens. Each screen in the chain depends on the one before it having filled every
 * earlier key.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

public class Serie extends Activity{

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.E3);
        //Force the English locale
        String languageToLoad  = "en";
        // As in the other screens, English is forced before any layout string is needed, so the
        // answer texts read from the buttons are the English labels.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Bundle extras = getIntent().getExtras();
        // Bundle.getString yields null for a missing key, and that null is passed on unchanged to
        // the next screen.
        final String respuesta1 = extras.getString("respuesta_1");
        final String respuesta2 = extras.getString("respuesta_2");
        final String respuesta3 = extras.getString("respuesta_3");
        final String respuesta4 = extras.getString("respuesta_4");
        final String respuesta5 = extras.getString("respuesta_5");
        final String respuesta6 = extras.getString("respuesta_6");
        final String respuesta7 = extras.getString("respuesta_7");
        final String respuesta8 = extras.getString("respuesta_8");
        final String respuesta9 = extras.getString("respuesta_9");
        final String respuesta10 = extras.getString("respuesta_10");
        final String respuesta11 = extras.getString("respuesta_11");
        final String respuesta12 = extras.getString("respuesta_12");
        final String respuesta13 = extras.getString("respuesta_13");
        final String respuesta14 = extras.getString("respuesta_14");
        final String respuesta15 = extras.getString("respuesta_15");

        // The ten groups map in order onto respuesta_16 to respuesta_25, so reordering these lines
        // reorders the answers.
        final RadioGroup radioGroup1N = (RadioGroup) findViewById(R.id.mb);
        final RadioGroup radioGroup2N = (RadioGroup) findViewById(R.id.nb);
        final RadioGroup radioGroup3N = (RadioGroup) findViewById(R.id.Ya);
        final RadioGroup radioGroup4N = (RadioGroup) findViewById(R.id.Za);
        final RadioGroup radioGroup5N = (RadioGroup) findViewById(R.id.ab);
        final RadioGroup radioGroup6N = (RadioGroup) findViewById(R.id.bb);
        final RadioGroup radioGroup7N = (RadioGroup) findViewById(R.id.cb);
        final RadioGroup radioGroup8N = (RadioGroup) findViewById(R.id.db);
        final RadioGroup radioGroup9N = (RadioGroup) findViewById(R.id.eb);
        final RadioGroup radioGroup10N = (RadioGroup) findViewById(R.id.fb);

        final LinearLayout next = (LinearLayout) findViewById(R.id.Q4);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new Intent is built on each tap, so changing a choice and tapping again sends
                // the current selections.
                Intent i = new Intent(getApplicationContext(), Cociente.class);
                String soluc1N, soluc2N, soluc3N, soluc4N, soluc5N, soluc6N, soluc7N, soluc8N, soluc9N, soluc10N;
                int selectedButton1N = radioGroup1N.getCheckedRadioButtonId();
                int selectedButton2N = radioGroup2N.getCheckedRadioButtonId();
                int selectedButton3N = radioGroup3N.getCheckedRadioButtonId();
                int selectedButton4N = radioGroup4N.getCheckedRadioButtonId();
                int selectedButton5N = radioGroup5N.getCheckedRadioButtonId();
                int selectedButton6N = radioGroup6N.getCheckedRadioButtonId();
                int selectedButton7N = radioGroup7N.getCheckedRadioButtonId();
                int selectedButton8N = radioGroup8N.getCheckedRadioButtonId();
                int selectedButton9N = radioGroup9N.getCheckedRadioButtonId();
                int selectedButton10N = radioGroup10N.getCheckedRadioButtonId();

                // getCheckedRadioButtonId returns -1 when nothing is chosen, which is sent as an
                // empty string. Otherwise the button's visible text, not its id, becomes the
                // answer, so relabelling a button in the layout changes the recorded value.
                soluc1N = selectedButton1N!=-1 ? ((RadioButton)findViewById(selectedButton1N)).getText().toString() : "";
                soluc2N = selectedButton2N!=-1 ? ((RadioButton)findViewById(selectedButton2N)).getText().toString() : "";
                soluc3N = selectedButton3N!=-1 ? ((RadioButton)findViewById(selectedButton3N)).getText().toString() : "";
                soluc4N = selectedButton4N!=-1 ? ((RadioButton)findViewById(selectedButton4N)).getText().toString() : "";
                soluc5N = selectedButton5N!=-1 ? ((RadioButton)findViewById(selectedButton5N)).getText().toString() : "";
                soluc6N = selectedButton6N!=-1 ? ((RadioButton)findViewById(selectedButton6N)).getText().toString() : "";
                soluc7N = selectedButton7N!=-1 ? ((RadioButton)findViewById(selectedButton7N)).getText().toString() : "";
                soluc8N = selectedButton8N!=-1 ? ((RadioButton)findViewById(selectedButton8N)).getText().toString() : "";
                soluc9N = selectedButton9N!=-1 ? ((RadioButton)findViewById(selectedButton9N)).getText().toString() : "";
                soluc10N = selectedButton10N!=-1 ? ((RadioButton)findViewById(selectedButton10N)).getText().toString() : "";

                // Earlier answers are copied under their own keys so that Cociente receives the
                // full set from respuesta_1 onward.
                i.putExtra("respuesta_1",respuesta1);
                i.putExtra("respuesta_2",respuesta2);
                i.putExtra("respuesta_3",respuesta3);
                i.putExtra("respuesta_4",respuesta4);
                i.putExtra("respuesta_5",respuesta5);
                i.putExtra("respuesta_6",respuesta6);
                i.putExtra("respuesta_7",respuesta7);
                i.putExtra("respuesta_8",respuesta8);
                i.putExtra("respuesta_9",respuesta9);
                i.putExtra("respuesta_10",respuesta10);
                i.putExtra("respuesta_11",respuesta11);
                i.putExtra("respuesta_12",respuesta12);
                i.putExtra("respuesta_13",respuesta13);
                i.putExtra("respuesta_14",respuesta14);
                i.putExtra("respuesta_15",respuesta15);

                // Key numbers run on from the fifteen received: the first group here is answer 16.
                i.putExtra("respuesta_16",soluc1N);
                i.putExtra("respuesta_17",soluc2N);
                i.putExtra("respuesta_18",soluc3N);
                i.putExtra("respuesta_19",soluc4N);
                i.putExtra("respuesta_20",soluc5N);
                i.putExtra("respuesta_21",soluc6N);
                i.putExtra("respuesta_22",soluc7N);
                i.putExtra("respuesta_23",soluc8N);
                i.putExtra("respuesta_24",soluc9N);
                i.putExtra("respuesta_25",soluc10N);
                // This screen is not finished, so the back button returns to it with its
                // selections still in place.
                startActivity(i);
            }});
    }
}
