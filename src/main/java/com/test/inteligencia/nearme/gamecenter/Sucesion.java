/*
 * Collects answers for seven radio-button questions and passes them to Serie after the eight
 * answers it received as respuesta_1 to respuesta_8. On a tap of next, each group's checked button
 * text becomes respuesta_9 to respuesta_15, which are exactly the fifteen keys Serie reads.
 * ActivityHelper.onActivityStarted is called after each launch.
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

import com.raccoon.ActivityHelper;

import java.util.Locale;

public class Sucesion extends Activity{

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.G3);
        //Force the English locale
        String languageToLoad  = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // The eight earlier answers are read once here and captured for the click handler; a
        // missing key gives null.
        Bundle extras = getIntent().getExtras();
        final String respuesta1 = extras.getString("respuesta_1");
        final String respuesta2 = extras.getString("respuesta_2");
        final String respuesta3 = extras.getString("respuesta_3");
        final String respuesta4 = extras.getString("respuesta_4");
        final String respuesta5 = extras.getString("respuesta_5");
        final String respuesta6 = extras.getString("respuesta_6");
        final String respuesta7 = extras.getString("respuesta_7");
        final String respuesta8 = extras.getString("respuesta_8");

        // The groups map in order onto respuesta_9 to respuesta_15.
        final RadioGroup radioGroup1S = (RadioGroup) findViewById(R.id.Xa);
        final RadioGroup radioGroup2S = (RadioGroup) findViewById(R.id.gb);
        final RadioGroup radioGroup3S = (RadioGroup) findViewById(R.id.hb);
        final RadioGroup radioGroup4S = (RadioGroup) findViewById(R.id.ib);
        final RadioGroup radioGroup5S = (RadioGroup) findViewById(R.id.jb);
        final RadioGroup radioGroup6S = (RadioGroup) findViewById(R.id.kb);
        final RadioGroup radioGroup7S = (RadioGroup) findViewById(R.id.lb);

        final LinearLayout next = (LinearLayout) findViewById(R.id.R4);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Serie.class);
                String soluc1S, soluc2S, soluc3S, soluc4S, soluc5S, soluc6S, soluc7S;
                int selectedButton1S = radioGroup1S.getCheckedRadioButtonId();
                int selectedButton2S = radioGroup2S.getCheckedRadioButtonId();
                int selectedButton3S = radioGroup3S.getCheckedRadioButtonId();
                int selectedButton4S = radioGroup4S.getCheckedRadioButtonId();
                int selectedButton5S = radioGroup5S.getCheckedRadioButtonId();
                int selectedButton6S = radioGroup6S.getCheckedRadioButtonId();
                int selectedButton7S = radioGroup7S.getCheckedRadioButtonId();
                // An unanswered group, with id -1, is sent as an empty string; otherwise the
                // button's label text is sent.
                soluc1S = selectedButton1S!=-1 ? ((RadioButton)findViewById(selectedButton1S)).getText().toString() : "";
                soluc2S = selectedButton2S!=-1 ? ((RadioButton)findViewById(selectedButton2S)).getText().toString() : "";
                soluc3S = selectedButton3S!=-1 ? ((RadioButton)findViewById(selectedButton3S)).getText().toString() : "";
                soluc4S = selectedButton4S!=-1 ? ((RadioButton)findViewById(selectedButton4S)).getText().toString() : "";
                soluc5S = selectedButton5S!=-1 ? ((RadioButton)findViewById(selectedButton5S)).getText().toString() : "";
                soluc6S = selectedButton6S!=-1 ? ((RadioButton)findViewById(selectedButton6S)).getText().toString() : "";
                soluc7S = selectedButton7S!=-1 ? ((RadioButton)findViewById(selectedButton7S)).getText().toString() : "";
                // Incoming answers are forwarded unchanged, including a null for any key the
                // previous screen did not supply.
                i.putExtra("respuesta_1",respuesta1);
                i.putExtra("respuesta_2",respuesta2);
                i.putExtra("respuesta_3",respuesta3);
                i.putExtra("respuesta_4",respuesta4);
                i.putExtra("respuesta_5",respuesta5);
                i.putExtra("respuesta_6",respuesta6);
                i.putExtra("respuesta_7",respuesta7);
                i.putExtra("respuesta_8",respuesta8);
                i.putExtra("respuesta_9",soluc1S);
                i.putExtra("respuesta_10",soluc2S);
                i.putExtra("respuesta_11",soluc3S);
                i.putExtra("respuesta_12",soluc4S);
                i.putExtra("respuesta_13",soluc5S);
                i.putExtra("respuesta_14",soluc6S);
                i.putExtra("respuesta_15",soluc7S);
                startActivity(i);
                // Runs on every tap of next, after startActivity has been called.
                ActivityHelper.onActivityStarted();
            }});
    }
}
