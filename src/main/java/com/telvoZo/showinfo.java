/*
 * Runs as a background loop that flashes a status-bar notification with the given text while the
 * shared static Running flag is true. The constructor builds the notification with a tap action
 * that opens the telvoZo activity, and it sets ISOK to false. Each pass shows the notification for
 * 3 seconds, then cancels it for 2 seconds. When Running turns false the loop ends, every
 * notification is cancelled and ISOK becomes true, so other threads can tell that the loop has
 * stopped.
 */
package com.telvoZo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class showinfo implements Runnable{
	
	/**
	 * Another thread clears this flag to stop the loop, but it is checked only once per pass, so
	 * the stop can wait up to one 5-second cycle.
	 */
	public static volatile boolean Running=false;
	public static volatile boolean ISOK;
	Intent intent;
	Context myContext;
	int sCount=0,sID;
	NotificationManager mNotificationManager;
	Notification mNotification;
	String myinfo;
	Toast toast;
	public showinfo(Context context,Intent mintent,String infos)
	{
		myinfo=infos;
		ISOK=false;
		
		Intent appNotIntent = new Intent(context, telvoZo.class);
		appNotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent mContentIntent = PendingIntent.getActivity(context,0,appNotIntent,0);
		mNotificationManager=
		(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification=new Notification();
		mNotification.setLatestEventInfo(context, "盛名来电通", infos, mContentIntent);
		sID=139467075;
		mNotification.when=System.currentTimeMillis();
	}
	
	  public void run() {
		    //发布信息
		while(Running){
			try{
	      	// Even passes use the "in" icon and append a space to the ticker text. Odd passes use
	      	// the "out" icon and the plain text.
	      	if(sCount%2==0)
	      	{mNotification.tickerText=myinfo+" ";
	      	 mNotification.icon=R.drawable.in;}
	      	else
	      	{mNotification.tickerText=myinfo;      
	      	 mNotification.icon=R.drawable.out;}    	    	
	     	mNotificationManager.notify(sID, mNotification);
	      	Thread.sleep(3000);
	      	mNotificationManager.cancel(sID);
	      	Thread.sleep(2000);
		}
		catch(Exception e){mNotificationManager.cancel(sID);}
		finally{mNotificationManager.cancel(sID);}
		sCount++;
		// Keeps the counter bounded. After pass 2000 (even) the counter goes 2001 → 0, so two even
		// passes run back to back.
		if(sCount>2000){sCount=0;}
	      	}//while
	    if(!Running)
	    {
	    	mNotificationManager.cancelAll();
	    	ISOK=true;
	    }	    
	 }
	
}
