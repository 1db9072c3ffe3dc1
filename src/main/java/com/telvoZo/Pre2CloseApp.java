/*
 * Shows a dialog and drives its pbSaving bar from UpdateAllContactsThread's static fields. run
 * spins until sCount is set, mirrors CurPos while Running is true, fills the bar and then kills
 * process AppId.
 */
package com.telvoZo;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class Pre2CloseApp implements Runnable {
	int AppId ;
	AlertDialog AlertME ;
	ProgressBar pb ;
	public Pre2CloseApp(Context context,int CloseAppID,AlertDialog.Builder builder){
		AppId = CloseAppID ;
		AlertME = builder.show();
		pb = (ProgressBar) AlertME.findViewById(R.id.pbSaving);
	}
	@Override
	public void run() {
		int Curpos=-2;
		while(UpdateAllContactsThread.sCount<=-1){
			
		}
		pb.setMax(UpdateAllContactsThread.sCount-1);
		while(UpdateAllContactsThread.Running){
			Curpos = pb.getProgress();
			int RealPos = UpdateAllContactsThread.CurPos;
			if(Curpos!=RealPos)
			 pb.setProgress(RealPos);
		}
		pb.setProgress(pb.getMax());
		


 
		android.os.Process.killProcess(AppId);
		
		
	}
	

}
