/*
 * Rewrites the newest call-log number into "location|number" when the entry has a number but no
 * name, and supplies the column lookup and formatting shared with UpdateAllContactsThread.
 */
package com.telvoZo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class UpdateContacts {
	static Context myContext = null;
	public static void UpdateLastInfo(Context context){
		
		myContext = context;
		String CurVal = null ;
		String NameVal= null ;
		
		String StrInfo[]= telvoZo.LoadStatus(context);
		
		//是否自动在号码前加拨IP前缀
		boolean CanIP = StrInfo[1].equals("1");
	
        ContentResolver cr = context.getContentResolver();  
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, "_id DESC");  
		if(cursor==null) return;
		// The query sorts by _id descending, so the first row is the latest call, and an empty log
		// changes nothing.
		if(!cursor.moveToNext()){
			cursor.close();
			return;
		}
		
		int NumIdx =getIndx(cursor,"number");
		int NameIdx = getIndx(cursor,"name");
		CurVal = cursor.getString(NumIdx);
		NameVal = cursor.getString(NameIdx);
		
		//这里只考虑不为空但是没有名字的情况  
        if(CurVal!=null && NameVal==null ){  
            long threadIdIn= cursor.getLong(cursor.getColumnIndex("_id"));  
            ContentValues values = new ContentValues();
           
            if(CanIP){
	        	if(CurVal.startsWith(StrInfo[2]) ){
	        		CurVal = CurVal.substring(StrInfo[2].length());
	        	  }
	        }
            
            values.put("number",getTEL(CurVal,myContext));
            //同时改变号码,使此栏不进入修改此记录
            cr.update(CallLog.Calls.CONTENT_URI, values, "_id="+"'"+threadIdIn+"'", null);
           
        }
		cursor.close();
	
		
		
	}
	
	/**
	 * Returns the column count when no trimmed, lower-cased name equals KeyStr, so KeyStr must be
	 * lower case to match.
	 */
	public static int getIndx(Cursor cursor,String KeyStr){
		    String ColName = "";
    	  	  int sCount = cursor.getColumnNames().length;
    	  	 int i;
    	  	for(i =0;i<sCount;i++){
    	  		ColName = cursor.getColumnName(i);
    	  		if(ColName.trim().toLowerCase().equals(KeyStr)){
    	  			 break;
    	  		}	
    	  	}
    	  	
    	  	return i;
	}
	
	/**
	 * Text with "|" after its first character is kept. Otherwise the lookup loses its last four
	 * characters and its spaces, so "AB CDEF" gives "AB|" plus the number. An empty lookup or a
	 * null input uses fixed literals.
	 */
	public static String getTEL(String sinfo,Context myContext){
		String rtn;
		if (sinfo!=null){
			int idx = sinfo.indexOf("|") ;
			if(idx>0){
			rtn = sinfo;	
			}else{
			String myZadd = PhoneStatReceiver.getNOaddress(sinfo,myContext);
			if(!myZadd.equals("")){
			myZadd = myZadd.substring(0,myZadd.length()-4);
			myZadd = myZadd.trim().replaceAll(" ", "")+"|" ;
			}else{
				myZadd="未知位置|";
			}
			rtn = myZadd+ sinfo;
			}
			
		}else{
			rtn = "空号码";
		}
		
		return rtn;
	}
}
