/*
 * Detects shakes from the default accelerometer, with the constructor registering for events right
 * away. onSensorChanged drops readings less than 70 ms after the last accepted one, then measures
 * the change in x, y and z since that reading against a threshold. unregisterSensor and
 * registerSensor stop and restart events, which is how shake handling pauses detection.
 */
package com.vellania.friendsmodel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener{
    private SensorManager sensorManager;
    private Sensor sensor; 
    private ShakeListener listener;
    private Context context;
    private long lastTime;
    private float lastX;  
    private float lastY;  
    private float lastZ;

	
	public ShakeDetector(Context c)
	{
		context = c;
		registerSensor();
	}
	public void registerSensor()
	{
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager != null)
        {
        	sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // With no accelerometer, no listener is registered and no shake is ever reported.
        if(sensor != null)
        {
    		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);      	
        }
	}
	public void setListener(ShakeListener l)
	{
		listener = l;
	}
	public void unregisterSensor()
	{
		sensorManager.unregisterListener(this);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		int SHAKETIME_SLEEP=70;
	    float SHAKE_THRESHOLD=3000;
		  long currentTime = System.currentTimeMillis();
		  long interval = (currentTime - lastTime);  
         if (interval < SHAKETIME_SLEEP) {      
             return;   
         }  
         lastTime = currentTime;   
         float x = event.values[0];  
         float y = event.values[1];  
         float z = event.values[2];  
         float deltaX = x - lastX;  
         float deltaY = y - lastY;  
        float deltaZ = z - lastZ;  
         this.lastX = x;  
         this.lastY = y;  
         this.lastZ = z;  
         // Speed is the size of the change per millisecond times 10000. Deltas (3, 4, 0) over 100
         // ms give 5 / 100 * 10000 = 500, below 3000. A change of size 30 over 100 ms reaches 3000
         // and fires.
         double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)/ interval * 10000;  
         if (speed >= SHAKE_THRESHOLD) {  
        	 listener.onShake();
         }
	}

}
