/*
 * Main screen that restores saved settings into two toggles and three stored strings: the IP
 * dialling number, the province and the area. A dialog sets up automatic IP dialling, and a menu
 * offers about, update and exit. On exit it saves the settings, then starts a contacts-update
 * thread and a close thread that run at the same time. LoadStatus and SaveStatus share one
 * preferences file and the same five keys, with the toggles stored as "1" or "0".
 */
package com.telvoZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

public class telvoZo extends Activity {

	ToggleButton AutoIpDial;
	ToggleButton Link2CallLogs;
	EditText edgetIPno;
	EditText edgetSheng;
	EditText edgetDiqu;
	View DialogView;
	View.OnClickListener ViewOnClickListener;
	AlertDialog.Builder dialog;
	AlertDialog.Builder bdSaving;
	LayoutInflater factory;
	AlertDialog AD_Login=null;
	String IPNUMBER,UsrSheng,UsrDiqu;
	boolean CanIpSet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String[] status;
		super.onCreate(savedInstanceState); //系统函数调用
		// 前台显示一个 logo  用来提示运行
		setContentView(R.layout.mylogo);
		// 自动加载上次的设置数据		
		status=LoadStatus(this);
	
		// 连接界面的元素和变量
		Link2CallLogs=(ToggleButton)findViewById(R.id.Link2CallLog);
		AutoIpDial=(ToggleButton)findViewById(R.id.AutoIPCall);
				
		//恢复上次设置
		CanIpSet=status[1].equals("1");
		Link2CallLogs.setChecked(status[0].equals("1"));
		AutoIpDial.setChecked(CanIpSet);
		IPNUMBER=status[2].trim();
		UsrSheng=status[3].trim();
		UsrDiqu=status[4].trim();
		
		//设置IPDailog用的对话框
		factory=LayoutInflater.from(this); 
		DialogView=factory.inflate(R.layout.ipset,null);
		dialog=new AlertDialog.Builder(this);     
		dialog.setView(DialogView);
		dialog.setTitle("自动长途IP设置");
        dialog.setNegativeButton("取消", null); 
        // Strips fixed suffix words from the province and area text. Input is rejected if either
        // is empty or the IP number has 3 or fewer characters: "179" fails, "17951" passes.
        dialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1){
				String IpNO=edgetIPno.getText().toString().trim();
				String shengfen=edgetSheng.getText().toString().trim();
				String diqu=edgetDiqu.getText().toString().trim();
				shengfen=shengfen.replaceAll("省", "").replaceAll("市","");
				diqu=diqu.replaceAll("地区", "").replaceAll("市", "");			
				if(shengfen.equals("")||diqu.equals("")||(IpNO.length()<=3))
					{	
				 Toast.makeText(telvoZo.this,"设置失败,请仔细检查！",Toast.LENGTH_SHORT).show();
					}
				else {
					// If the province and area are the same after stripping, only the province is
					// kept.
					if(shengfen.equals(diqu)){diqu="";}
					UsrSheng=shengfen;
					UsrDiqu=diqu;
					IPNUMBER=IpNO;
					CanIpSet=true;
				}				
				// On a failed entry CanIpSet is still false here, so the toggle stays off.
				AutoIpDial.setChecked(CanIpSet);	
			}           	
        }); 		
		// When onClick runs, the toggle has already flipped. If dialling is not set up, the toggle
		// is forced back off and the dialog opens. The dialog is built once and reused.
		AutoIpDial.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				if(!CanIpSet)
					{
					AutoIpDial.setChecked(false);
					if(AD_Login==null){
						AD_Login=dialog.show();
						}
					else{AD_Login.show();}	
					// The fields are looked up on the shown dialog and refilled with the current
					// values each time it opens.
					edgetIPno=(EditText)AD_Login.findViewById(R.id.IpInputBox);
					edgetSheng=(EditText)AD_Login.findViewById(R.id.UsrAreaSheng);
					edgetDiqu=(EditText)AD_Login.findViewById(R.id.UsrAreaDiQu);
					edgetIPno.setText(IPNUMBER);
					edgetSheng.setText(UsrSheng);
					edgetDiqu.setText(UsrDiqu);
					}
				// Once set up, a click just switches the feature on or off. Switching it off
				// clears CanIpSet, so the next click opens the dialog again.
				CanIpSet=AutoIpDial.isChecked();
			}
		});
	}
	//添加菜单按纽		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.mainmenu, menu);
			return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
				case R.id.abuout:
					// These locals shadow the fields of the same name, so the IP dialog stays
					// untouched.
					View DialogView=factory.inflate(R.layout.bj_aboutme,null);
					AlertDialog.Builder dialog=new AlertDialog.Builder(this);     
					dialog.setView(DialogView);
					dialog.setTitle("关于");
			        dialog.setNegativeButton("返回", null); 
					dialog.show();
					break;
				case R.id.update:
					openUrl("http://www.apkres.com/forum.php?mod=forumdisplay&fid=56");
					break;					
				case R.id.exit:	
					// Settings are saved before the threads start. The contacts thread gets the
					// call-log toggle state, and the close thread gets this process id and the
					// saving-dialog builder.
					SaveStatus(IPNUMBER);
					View DialogViewSave=factory.inflate(R.layout.saving,null);
					bdSaving=new AlertDialog.Builder(this);
					bdSaving.setView(DialogViewSave);
					bdSaving.setTitle("保存设置");		
					boolean LinkORnot=Link2CallLogs.isChecked();
					Thread SynContacts=new Thread(new UpdateAllContactsThread(this,LinkORnot));
					SynContacts.start();
					Thread Pre2Close=new Thread(new Pre2CloseApp(this,android.os.Process.myPid(),bdSaving));
					Pre2Close.start();
					break;
			}
			return true;
		}	
		private void openUrl(String url){
			Uri uri = Uri.parse(url);
			Intent intent=new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		/**
		 * Returns five strings in a fixed order: call-log flag, auto-IP flag, IP number, province,
		 * area. A missing key yields "".
		 */
		public static String[] LoadStatus(Context context){
			String[] RTN=new String[5];
			/*
			 * 从本地读取到上次设置提示用户的
			 */
			SharedPreferences settings=context.getSharedPreferences("ConfigiCallMaster1", Context.MODE_PRIVATE);
			RTN[0]=settings.getString("Link2CallLog", "");
			RTN[1]=settings.getString("AutoIpDial", "");
			RTN[2]=settings.getString("IpDialNo", "");
			RTN[3]=settings.getString("UsrAreaSheng", "");
			RTN[4]=settings.getString("UsrAreaDiQu", "");
			if(RTN[2]==null)RTN[2]="";					
			return RTN;
		}
		private void SaveStatus(String IpNo) {
			SharedPreferences settings=getSharedPreferences("ConfigiCallMaster1",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			// Clearing and committing first leaves only the five keys written below.
			editor.clear();
			editor.commit();
			int S1;
			int S2;
			
			// The toggles are written as "1" or "0", matching the checks against "1" in onCreate.
			if(Link2CallLogs.isChecked()){S1=1;}else{S1=0;}
			if(AutoIpDial.isChecked()){S2=1;}else{S2=0;}			
			editor.putString("Link2CallLog",String.valueOf(S1));		
			editor.putString("AutoIpDial",String.valueOf(S2));
			editor.putString("IpDialNo", IpNo);
			editor.putString("UsrAreaSheng", UsrSheng);
			editor.putString("UsrAreaDiQu", UsrDiqu);
			editor.commit();
		}


}
