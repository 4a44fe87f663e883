/*
 * Routes a message to an error or warning dialog picked by an integer type code. Callers get one
 * lazily created shared instance through getInstance, which also stores the most recently passed
 * context in a static field; handleError shows the dialog on the context given to it.
 */
package com.melneren.towners.core;

import android.content.Context;

import com.melneren.towners.utils.ToyotaAppUtils;

public class ErrorHandler {
	private static ErrorHandler instance;
	private static Context appContext;
	
	public static final int ERROR_DIALOG = 302;
	public static final int WARNING_DIALOG = 303;
	public static final int TOAST_DIALOG = 301;
	
	private ErrorHandler(){
		
	}
	
	public static ErrorHandler getInstance(Context context){
		if(instance == null){
			instance = new ErrorHandler();
		}
		appContext = context;
		return instance;
	}
	
	public void handleError(Context context, int errortype, String message){
		switch(errortype){
			case TOAST_DIALOG:
				break;
			case ERROR_DIALOG:
				ToyotaAppUtils.showErrorDialog(context, message);
				break;
			case WARNING_DIALOG:
				ToyotaAppUtils.showWarningDialog(context, message);
				break;
		}
	}
	
}
