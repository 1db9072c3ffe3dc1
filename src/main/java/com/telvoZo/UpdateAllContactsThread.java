/*
 * Rewrites the number of each call-log row that has a number but no name, publishing progress in
 * static fields that Pre2CloseApp reads. With WantLink, a bare number becomes getTEL's
 * "location|number", after dropping the LoadStatus prefix when entry [1] is "1". Without WantLink,
 * "location|number" reverts to the number.
 */
package com.telvoZo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class UpdateAllContactsThread implements Runnable {
	Context myContext ;
	boolean WantLink ;
	static volatile boolean Running ;
	/**
	 * Stays -1 until the query returns, which is what Pre2CloseApp waits for, then holds the row
	 * count, or 0 for a null cursor.
	 */
	static volatile int sCount =-1;
	static volatile int CurPos = -1;
	public UpdateAllContactsThread(Context context ,boolean LinkOrNot) {
		myContext = context;
		WantLink = LinkOrNot;
		Running = true;
	}
	
	@Override
	public void run() {
		//读取CallLog 对所有的信息填写
		String StrInfo[]= telvoZo.LoadStatus(myContext);
		
		String CurVal = null ;
		String NameVal= null ;
		
		//是否自动在号码前加拨IP前缀
		boolean CanIP = StrInfo[1].equals("1");
	
        ContentResolver cr = myContext.getContentResolver();  
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, "_id DESC");  
		sCount = cursor==null ? 0 : cursor.getCount();
		int NumIdx = -1;
  	    int NameIdx = -1;
  	    for(int i =0;i<sCount;i++){
  	    	cursor.moveToNext() ;
  	    		
  	    	// Indices are looked up on the first row, and an index of 0 makes the lookup repeat on
  	    	// each row.
  	    	if(NumIdx<=0){
  	    		  NumIdx = UpdateContacts.getIndx(cursor,"number");
  	    	}
  	    	if(NameIdx<=0){
  	    		  NameIdx = UpdateContacts.getIndx(cursor,"name");
  	    	}
        
    
                CurVal = cursor.getString(NumIdx);
                NameVal = cursor.getString(NameIdx);
                CurPos = i ;
  	    		
                //这里只考虑不为空但是没有名字的情况  
                if(CurVal!=null && NameVal==null ){  
                    long threadIdIn= cursor.getLong(cursor.getColumnIndex("_id"));  
                    ContentValues values = new ContentValues();
                    // Linked rows are skipped when linking and bare rows when unlinking, so
                    // repeating a run leaves them as they are.
                    if(WantLink && (CurVal.indexOf("|")<0) ){
                    	 if(CanIP){
 		    	        	if(CurVal.startsWith(StrInfo[2]) ){
 		    	        		CurVal = CurVal.substring(StrInfo[2].length());
 		    	        	  }
 		    	        }
                       values.put("number",UpdateContacts.getTEL(CurVal,myContext));
                      //同时改变号码,使此栏不进入修改此记录
                       cr.update(CallLog.Calls.CONTENT_URI, values, "_id="+"'"+threadIdIn+"'", null);
                    }else if (!WantLink && (CurVal.indexOf("|")>=0)){
                    	values.put("number",getOriNumber(cursor.getString(NumIdx)));
 		    	        //同时改变号码,使此栏不进入修改此记录
                        cr.update(CallLog.Calls.CONTENT_URI, values, "_id="+"'"+threadIdIn+"'", null);
 		    	        	           	
                    }
                    
                                   
                   
                }  
            }			
			if(cursor!=null) cursor.close();
            Running = false;
		
	}
	
	//取出"|"后面的原号码
	private String getOriNumber(String info){
		// "X|13812345678" yields "13812345678", and text without "|" comes back unchanged.
		String S1[] = info.split("\\|");
		if(S1.length>=2){info = S1[1];}
		
		return info;
	}
}
