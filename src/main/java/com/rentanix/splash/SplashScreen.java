/*
 * Shows the splash layout for about two seconds, or until the user touches the screen, then closes
 * itself and opens the home screen.
 */
package com.rentanix.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.rentanix.activities.HomeActivity;
import com.rentanix.search.R;
import com.rentanix.util.ErrorReporter;

public class SplashScreen extends Activity {

    protected boolean _active = true;
    protected int _splashTime = 2000; // time to display the splash 

    @Override
    public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      setContentView(R.layout.splash);
      
      // Installs ErrorReporter as the default handler for uncaught exceptions on any thread that
      // has none of its own.
      Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(getApplicationContext()));
      
      
      // thread for displaying the SplashScreen
      Thread splashThread = new Thread() {
        @Override
        public void run() {
          try {
            int waited = 0;
            // Polls every 100 ms, so a touch ends the wait within about 100 ms; with _splashTime
            // at 2000, the loop runs at most 20 times.
            while(_active && (waited < _splashTime)) {
              sleep(100);
              if(_active) {
                waited += 100;                
              }
            }
          } catch(InterruptedException e) {
        	// do nothing
          } finally {            
        	  // Runs even when the thread is interrupted, so the home screen opens once the wait
        	  // ends.
        	  finish();
        	  launchSearch();
          }
        }
      };            
      splashThread.start();            
    }
    
    private void launchSearch(){
    	Intent intent = new Intent();
    	intent.setClass(this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        _active = false;
      }
      return true;
    }

}
