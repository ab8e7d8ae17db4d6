/*
 * Menu screen that shows win totals for three games (calculo, reaccion, memoria) and launches
 * them. onCreate forces an English locale, replaces the loading panel with the content panel, and
 * sums three difficulty counters per game from UserPrefs. It shows each total as text and as a bar
 * whose width grows with the total. Click handlers open Instrucciones for a game with no wins yet
 * and Cargando otherwise, naming the game in the "cargando" extra.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.GestureLibrary;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.extras.UserPrefs;

import java.util.Locale;

public class Prueba extends Activity {
	int selectedLevel;
	String resultText;
	TextView titleView, subtitleView;
	MediaPlayer clickSound, winSound;
	GestureLibrary gestureLibrary;
	LinearLayout calculoBar,reaccionBar,memoriaBar;
	TextView calculoCount,reaccionCount,memoriaCount;
	int calculoWins,reaccionWins,memoriaWins;
	LinearLayout progressBar,loadingPanel,contentPanel;
	ScrollView contentScroll;
	CountDownTimer progressTimer;
	String statusText = "";
	String errorText = "";
	/**
	 * Returns false when there is no active network, else that network's connected state.
	 */
	private boolean isNetworkConnected() {
		  ConnectivityManager cm =
		      (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		  NetworkInfo ni = cm.getActiveNetworkInfo();
		  if (ni == null) {
		   // There are no active networks.
		   return false;
		  } else
		   return ni.isConnected();
		 }
	private void initRaccoon(){
		com.raccoon.ActivityHelper.init();
	}
	/**
	 * Runs for 100000 ms with a tick every 50 ms, about 2000 ticks, and each tick widens
	 * progressBar by 3 px.
	 */
	public void startProgressAnimation(){
		progressTimer = new CountDownTimer(100000, 50) {
	 	     public void onTick(long millisUntilFinished) {
	 	    	progressBar.getLayoutParams().width+=3;
	 	    	progressBar.requestLayout();
	 	     }

	 	     public void onFinish() {
	 	    

	 	     }

	 	  }.start();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u2);
		// Setting both the default locale and the resource configuration makes strings resolve
		// from the English resources whatever the device language.
		final Locale locale = new Locale("en");		
		Locale.setDefault(locale);
		final Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
		getBaseContext().getResources().getDisplayMetrics());
		progressBar = (LinearLayout)findViewById(R.id.X3);
        loadingPanel = (LinearLayout)findViewById(R.id.W3);
        
        contentPanel = (LinearLayout)findViewById(R.id.m6);
        
        contentScroll = (ScrollView)findViewById(R.id.Me);
       
        // The timer is started and then cancelled within onCreate, so the content panels are shown
        // before the first frame.
        startProgressAnimation();
        getResources().getString(R.string.a1);
    	 progressTimer.cancel();
    	 loadingPanel.setVisibility(View.GONE);
         contentPanel.setVisibility(View.VISIBLE);
         
         
         contentScroll.setVisibility(View.VISIBLE);
			  progressTimer.cancel();
			  loadingPanel.setVisibility(View.GONE);
		      contentPanel.setVisibility(View.VISIBLE);
		      contentScroll.setVisibility(View.VISIBLE);
		// UserPrefs needs a context before the getIntPref calls below.
		UserPrefs.setContext(getApplicationContext());
		final float scale = getResources().getDisplayMetrics().density;
		calculoBar = (LinearLayout)findViewById(R.id.S3);
		reaccionBar = (LinearLayout)findViewById(R.id.pb);
		memoriaBar = (LinearLayout)findViewById(R.id.X9);
		
		calculoCount = (TextView)findViewById(R.id.T3);
		reaccionCount = (TextView)findViewById(R.id.qb);
		memoriaCount = (TextView)findViewById(R.id.Y9);
		
		// Each game's total is the sum of its easy, medium and hard win counters.
		calculoWins = UserPrefs.getIntPref("calculoGanadasFacil")+
					  UserPrefs.getIntPref("calculoGanadasMedio")+
					  UserPrefs.getIntPref("calculoGanadasDificil");
		reaccionWins = UserPrefs.getIntPref("reaccionGanadasFacil")+
					   UserPrefs.getIntPref("reaccionGanadasMedio")+
					   UserPrefs.getIntPref("reaccionGanadasDificil"); 
		memoriaWins= UserPrefs.getIntPref("memoriaGanadasFacil")+
					 UserPrefs.getIntPref("memoriaGanadasMedio")+
					 UserPrefs.getIntPref("memoriaGanadasDificil");
		
		// The text shows the uncapped totals; capping happens only afterwards, for the bars.
		calculoCount.setText(Integer.toString(calculoWins));
		reaccionCount.setText(Integer.toString(reaccionWins));
		memoriaCount.setText(Integer.toString(memoriaWins));
		
		// Capping at 200 limits each bar to its full width.
		if(calculoWins>200)calculoWins=200;
		if(reaccionWins>200)reaccionWins=200;
		if(memoriaWins>200)memoriaWins=200;
		
		// Width is wins × density × 60 / 200, so 200 wins fill 60 dp. Example: 100 wins at density
		// 2 gives 100 × 2 × 60 / 200 = 60 px (30 dp); height is 4 dp, or 8 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (calculoWins*scale*60/200), (int)(4*scale));
		
		
		calculoBar.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(
				(int) (reaccionWins*scale*60/200), (int)(4*scale)); 
		
		
		reaccionBar.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(
				(int) (memoriaWins*scale*60/200), (int)(4*scale));
		
		
		memoriaBar.setLayoutParams(params);
		
		
		LinearLayout calculo = (LinearLayout)findViewById(R.id.R3);
		calculo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {	
				// A game with zero wins opens the instructions first; the extra names the game for
				// the next screen.
				Intent intent;
				if(calculoWins==0)
					intent = new Intent(Prueba.this, Instrucciones.class);
				else
					intent = new Intent(Prueba.this, Cargando.class);
				intent.putExtra("cargando","calculo");
				startActivity(intent);
				initRaccoon();
			}
		});
		
		LinearLayout reaccion = (LinearLayout)findViewById(R.id.ob);
		reaccion.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {	
				Intent intent;
				if(reaccionWins==0)
					intent = new Intent(Prueba.this, Instrucciones.class);
				else
					intent = new Intent(Prueba.this, Cargando.class);
				intent.putExtra("cargando","reaccion");
				startActivity(intent);
				initRaccoon();
			}
		});
		
		LinearLayout memoria = (LinearLayout)findViewById(R.id.W9);
		memoria.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {	
				Intent intent;
				if(memoriaWins==0)
					intent = new Intent(Prueba.this, Instrucciones.class);
				else
					intent = new Intent(Prueba.this, Cargando.class);
				intent.putExtra("cargando","memoria");
				startActivity(intent);
				initRaccoon();
			}
		});
		
		// The test entry always goes to Cargando, with no check on wins.
		LinearLayout test = (LinearLayout)findViewById(R.id.gd);
		test.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {	
				Intent intent;
					intent = new Intent(Prueba.this, Cargando.class);
				intent.putExtra("cargando","test");
				startActivity(intent);
				initRaccoon();
			}
		});
		ImageView instruccionesIcon = (ImageView) findViewById(R.id.bc);
		instruccionesIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				initRaccoon();
				Intent intent = new Intent(Prueba.this, Instrucciones.class);
				startActivity(intent);
			}
		});
		
		// Sends a conversion report through a tracker each time onCreate runs.
		com.inref.InrefTracker ir = new com.inref.InrefTracker(this);
		String url = "https://tracking.example/conversion?clickid=";		
		ir.sendConversion(url);
	}  
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
}
