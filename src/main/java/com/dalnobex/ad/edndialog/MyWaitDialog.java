/*
 * Holds one shared wait spinner behind a lazily created singleton. showDialog builds and shows a
 * new non-cancelable spinner on every call, and closeDialog dismisses only the most recent one if
 * it is showing.
 */
package com.dalnobex.ad.edndialog;

import android.app.ProgressDialog;
import android.content.Context;

public class MyWaitDialog{
	private ProgressDialog waitdialog;
	
	private MyWaitDialog(){}
	
	public static final MyWaitDialog getInstance(){
		return WaitDialogHolder.INSTANCE;
	}
	
	/**
	 * The holder class delays creating the instance until getInstance first runs.
	 */
	private static class WaitDialogHolder{
		private static final MyWaitDialog INSTANCE=new MyWaitDialog();
	}
	
	public ProgressDialog showDialog(Context context){
		waitdialog=new ProgressDialog(context);
		waitdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitdialog.setIndeterminate(false);
		waitdialog.setCancelable(false);
		waitdialog.show();
		return waitdialog;
	}
	
	public void closeDialog(){
		if(waitdialog!=null){
			if(waitdialog.isShowing()){
				waitdialog.dismiss();
			}
		}
	}

}
