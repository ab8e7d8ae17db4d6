/*
 * Shows eight text fields and, when the next layout is tapped, starts Sucesion with the current
 * text of each field as a string extra; nothing is checked or stored here.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * First quiz screen, opened by Cargando in test mode. Its eight answers are typed and passed to
 * Sucesion as respuesta_1..8.
 */
public class Test extends Activity{

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.test);
        // The fields are final so the click listener can read them, and their text is read only at
        // the tap, so edits made before it count.
        final EditText answer1 = (EditText) findViewById(R.id.answer1);
        final EditText answer2 = (EditText) findViewById(R.id.answer2);
        final EditText answer3 = (EditText) findViewById(R.id.answer3);
        final EditText answer4 = (EditText) findViewById(R.id.answer4);
        final EditText answer5 = (EditText) findViewById(R.id.answer5);
        final EditText answer6 = (EditText) findViewById(R.id.answer6);
        final EditText answer7 = (EditText) findViewById(R.id.answer7);
        final EditText answer8 = (EditText) findViewById(R.id.answer8);

        final LinearLayout next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new intent is built on every tap, so tapping again after going back sends the
                // answers as they stand then.
                Intent i = new Intent(getApplicationContext(), Sucesion.class);
                // An empty field is sent as an empty string rather than left out, so all eight
                // keys are in every intent this builds.
                i.putExtra("respuesta_1",answer1.getText().toString());
                i.putExtra("respuesta_2",answer2.getText().toString());
                i.putExtra("respuesta_3",answer3.getText().toString());
                i.putExtra("respuesta_4",answer4.getText().toString());
                i.putExtra("respuesta_5",answer5.getText().toString());
                i.putExtra("respuesta_6",answer6.getText().toString());
                i.putExtra("respuesta_7",answer7.getText().toString());
                i.putExtra("respuesta_8",answer8.getText().toString());
                startActivity(i);
            }});
    }
}
