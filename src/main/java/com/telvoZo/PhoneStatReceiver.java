/*
 * Turns outgoing-call and phone-state broadcasts into a "<location> <label>" text for a number and
 * hands it to a showinfo thread. getNOaddress normalises the number with FormatNo, picks a lookup
 * path with getMobile4no, and resolves it through asset records and cnAddress tables whose
 * two-character codes compressEncodeing decodes. When the phone returns to idle, the receiver
 * coordinates with showinfo through its static Running and ISOK flags, may rewrite the newest
 * call-log entry, and kills its own process.
 */
package com.telvoZo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

public class PhoneStatReceiver extends BroadcastReceiver {
 static final String  PHONESTATUS = "android.intent.action.PHONE_STATE";
 private static final String OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
 private static final String INTENT_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";
 
 static final String  BOOT_STAR = "android.intent.action.BOOT_COMPLETED";
 public static boolean bringtofront = true;

 final Toast toast = null;
 @Override
public void onReceive(Context context, Intent intent) {
	 Thread t;
	 if (intent.getAction().equals(OUTGOING_CALL_ACTION)) {

		 String OutNumber = intent.getExtras().getString(INTENT_PHONE_NUMBER); 
		 if (OutNumber!=null){
			 String RingInfo = getNOaddress(OutNumber,context);
             if(RingInfo.length()<=0) CloseApp();
			 String Myinfo = "去电:" +RingInfo;
			 
				// Running is set before the thread starts, so a later idle broadcast takes the
				// waiting branch.
				showinfo.Running = true;
				  t = new Thread(new showinfo(context,intent,Myinfo));
	              t.start();
			
	              // Entry [1] equal to "1" turns the prefix on, entry [2] is the prefix, and
	              // entries [3] and [4] joined are compared with the first word of the lookup.
	              String StrInfo[]= telvoZo.LoadStatus(context);
	              
				  String myselfAddress = StrInfo[3] + StrInfo[4];
		        	//是否自动在号码前加拨IP前缀
				  boolean IsAutoAddNO = (StrInfo[1].equals("1"));
				  
				  if(IsAutoAddNO){
					  // The first word is the location and the second the label. Foreign numbers,
					  // special numbers, unknown locations, numbers of five characters or fewer,
					  // and numbers located at StrInfo[3]+StrInfo[4] are dialed unchanged.
					  String myInfos[] =RingInfo.split(" ");
					  
					  boolean CanAddIp=true;
					  if(myInfos[0].equals("未知位置")||myInfos[1].equals("专属号码")||myInfos[1].equals("未知位置")
							  ||OutNumber.length()<=5||myInfos[0].trim().equals(myselfAddress)  ){
		    			//表示未知位置或者是专属号码不加
		    			CanAddIp=false;
		    		}
		    		if(CanAddIp){
		    			// For NEW_OUTGOING_CALL the result data is the number the system dials, so
		    			// prefix "99" and "13812345678" make it dial "9913812345678".
		    			setResultData(StrInfo[2]+OutNumber);
		    		}
					   
				  }
			 
		 }
	 }
	 else if (intent.getAction().equals(PHONESTATUS))
   {
           /*
           * 获取电话服务管理器TelephonyManager
           * 只是这个数据来判断电话的各种状态
           */
            TelephonyManager telephony = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
          
          
            // The listener's handler does nothing, so the state below comes from getCallState().
            CustomPhoneStateListener customPhoneListener = new CustomPhoneStateListener();
           
            telephony.listen(customPhoneListener,PhoneStateListener.LISTEN_CALL_STATE);
            /**
           * callState：得到当前电话状态
*/ 
            int callState = telephony.getCallState();
            switch (callState) {
         case TelephonyManager.CALL_STATE_IDLE:
	
				        boolean UpdateMe = (telvoZo.LoadStatus(context)[0].equals("1"));
				                
				         	// With no display marked running, the receiver sleeps, optionally
				         	// updates and kills the process at once; otherwise it clears Running
				         	// and spins until showinfo.ISOK is true first.
				         	if(showinfo.Running==false){	
				                
				                 try {
				                        /*
				                         * 等待1秒后再更新通话记录并结束进程
				                         */
				                         
					                    Thread.sleep(1000);
				                      
				                }catch(InterruptedException e){
				                        e.printStackTrace();
				                      
				                }

				            if(UpdateMe){
				            	UpdateContacts.UpdateLastInfo(context);
				            }

				            CloseApp(); //调用杀掉进程的方法
				         	}
				         	else
				         	{
				         		
						    		showinfo.Running = false;
						    		while(!showinfo.ISOK){}
		    			             if(UpdateMe){
		    				            	UpdateContacts.UpdateLastInfo(context);
		    				         }
		    			          
		    			             CloseApp(); //调用杀掉进程的方法
						    			
				         	}
				         	break;

         case TelephonyManager.CALL_STATE_OFFHOOK:
                 break;
                case TelephonyManager.CALL_STATE_RINGING:
                	
                // Nothing is shown when the "incoming_number" extra is absent or the lookup is
                // empty.
                Bundle bundle = intent.getExtras();
        		String phoneNr=bundle.getString("incoming_number");
        		if (phoneNr!=null){
        			 phoneNr = phoneNr.trim();
        			 String RingInfo = getNOaddress(phoneNr,context);
        			 if (RingInfo.length()>0) {
        				 RingInfo = "来电:"+RingInfo;	
				      showinfo.Running = true;
        				 showinfo newshow = new showinfo(context,intent,RingInfo);
        				 t = new Thread(newshow);
				         t.start(); 	
        			 }
        		}
        		
                	           
                   break;
         }
          
           
   }

      
   }

/**
 * A number starting with "0" of length four or more gives "B" plus a three-digit code when its
 * first four digits are under 300 ("01012345678" gives "B010") and otherwise four digits ("0571…"
 * gives "B0571"). Other 11-character numbers give "A" plus characters 3 to 6 ("13812345678" gives
 * "A1234"), and anything else gives "C" plus the whole number.
 */
public static String getMobile4no(String no){
	int slen = no.length();
	String rtn ;
	if(no.startsWith("0") && slen>=4){
		String h ; 
		if(Integer.parseInt(no.substring(0,4))<300){
			h= no.substring(0,3);
		}else{
			h=no.substring(0,4);
		}
		rtn = "B"+h;
	}else if(slen==11){
		rtn = no.substring(3,7);
		rtn = "A"+rtn;
	}else{
		rtn = "C"+no;
	}
	
	return rtn ;
}

/**
 * "+8613812345678" becomes "13812345678", any other "+" number becomes null, and numbers without
 * "+" are returned unchanged.
 */
public static String FormatNo(String no){
	if(no.startsWith("+")){
		if(no.startsWith("+86")){
			no = no.substring(3);
		}else{
			no = null ;
		}
	}
	 
	return no;
}

/**
 * Returns the two characters at 2i and 2i+1 of fullAdr, where i is head's position in AllHead
 * (position 3 gives substring(6, 8)), or "" when head is absent.
 */
public static String getPosbyHead(int head,String fullAdr, int[] AllHead){
	int sCount = AllHead.length;
	int i ;
	String RTN ="";
	boolean iHave = false;
	 for(i=0;i<sCount;i++)
	  {
		 if(AllHead[i]==head){
			 iHave=true;
			 break;
		 }
	  }
	  
	  if (iHave){
		  int iStar = i*2;
		  int iEnd = iStar+2;
		  
		  RTN = fullAdr.substring(iStar, iEnd);
	  }
	return RTN;
	
}

/**
 * With 50-byte records and 500 per file, Pos 1234 opens MobileDB2.txt, skips 3 + 50*234 = 11703
 * bytes and reads 50, casting each byte to a char.
 */
public static String getAddress(int Pos,Context context){
	 String strReturn = ""; 
	 byte[] buf =new byte[50] ;
	 InputStream in = null ;
	 int skipn = 3 ;
	 
	 
	 int Az = Pos/500;
	 int Ay = Pos%500;
	 
	 StringBuffer stringbuffer = new StringBuffer() ;
		 try 
		 {
			 in = context.getAssets().open("data/MobileDB"+ Az +".txt");
				 in.skip(50*Ay+skipn);
				in.read(buf);
				 for (int i = 0; i < 50; i++) 
				  stringbuffer.append((char)buf[i]); //逐字节转换成字符
				  strReturn = stringbuffer.toString();
				 
				in.close();
		   }
		  catch(Exception exception) 
		    {
		      System.out.println("readUTF Error:" + exception.toString());
		      }
	 
		return strReturn;
		
}

/**
 * Needs an ascending array; it returns -1 at once if the array is empty or data lies outside its
 * ends. With {3, 5, 9} and 9, mid 1 holds 5, so mid 2 matches.
 */
public static int binarySearch(int[] dataSet, int data)
{
    int beginIndex = 0;
    int endIndex = dataSet.length - 1;
    int midIndex = -1;
    
    if(beginIndex<=endIndex && data>= dataSet[beginIndex] && data<= dataSet[endIndex]){
    
    while (beginIndex <= endIndex)
    {
        midIndex = (beginIndex + endIndex) / 2;
        if (data < dataSet[midIndex])
        {
            endIndex = midIndex - 1;
        }
        else if (data > dataSet[midIndex])
        {
            beginIndex = midIndex + 1;
        }
        else
        {
            return midIndex;
        }
    }
    }
    return -1;

}

/**
 * Returns "" when nothing matches.
 */
public static String getNOaddress(String phoneNr,Context context){
	String RingInfo = "";
		phoneNr = FormatNo(phoneNr);
		if(phoneNr==null){
			RingInfo = "国外号码 未知位置" ;
		}else{
		String keyBody = getMobile4no(phoneNr);
		String flag = "";
		if(keyBody.length()>0){
			flag = keyBody.substring(0, 1);
			keyBody = keyBody.substring(1);
			if(flag.equals("A")){
				// For an A key, the head's code in the 50-byte record chosen by the next four
				// digits decodes to an index into ChiesesAddress.
				int Nohead = Integer.parseInt(phoneNr.substring(0,3));
				String myAddress =getAddress(Integer.parseInt(keyBody), context);								
				String ps_str =getPosbyHead(Nohead,myAddress,cnAddress.HeadRng); 
				if(ps_str.length()>0){
					 String yys = getMobileYYS(Nohead);
					 long pos = compressEncodeing.UnCompressNumber(ps_str);
					 RingInfo=RingInfo+cnAddress.ChiesesAddress[(int) pos]+" "+yys;
				}
			}else if (flag.equals("B"))
			{
				// "010" parses to 10 before the search in AreaCode.
				int AreaCodeIdx = Integer.parseInt(keyBody);
				int rtn = binarySearch(cnAddress.AreaCode,AreaCodeIdx);
				if(rtn>=0){
					long pos = compressEncodeing.UnCompressNumber(cnAddress.AreaCodeIdx[rtn]);
					RingInfo=RingInfo+cnAddress.ChiesesAddress[(int)pos]+" 固话用户";
				}
			}else if (flag.equals("C"))
			{
				Vector<String> myVector = new Vector<String> ();
			    myVector.addAll(Arrays.asList(cnAddress.CodeTS));
			    int Idx = myVector.indexOf(phoneNr);
			    if (Idx>-1){
			    	RingInfo=cnAddress.CodeTsNames[Idx]+ " 专属号码";
			    }
				
			}
			
		} 
	}
	return RingInfo;
}

/**
 * Positions 4–9, 11–14, 18–20 and 22–23 take yys[0], positions 0–2, 10, 16–17 and 21 take yys[1],
 * and positions 3, 15 and 24 take yys[2]. A missing head gives "" and gets no suffix.
 */
public static String getMobileYYS(int Nohead){
	String yys = "";
	int ps = binarySearch(cnAddress.HeadRng,Nohead);
	if(( ps>=4 && ps<=9) 
	 || (ps>=11 && ps<=14)
	 || (ps>=18 && ps<=20)
	 || (ps>=22 && ps<=23)
	){
	    yys = cnAddress.yys[0] ;
	} else if ( (ps>=0 && ps<=2 )|| 
			    ps==10 ||
			    (ps>=16 && ps<=17 ) ||
			     ps==21 ){
		yys = cnAddress.yys[1] ;  
	}else if (  ps==3 ||
			    ps==15 ||
			    ps==24 
			    ){
		yys = cnAddress.yys[2] ;  	
	}
	if(yys.length()>0){
		yys+="用户";
	}
	return yys ;
}


private void CloseApp(){
		android.os.Process.killProcess(android.os.Process.myPid());
		
}



}
