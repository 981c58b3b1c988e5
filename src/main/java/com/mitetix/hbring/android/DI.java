/*
 * Holds one process-wide set of shared objects: init builds it once from the application with a
 * Config and a FacadeImpl model, later init calls do nothing, and i() returns null before init.
 */
package com.mitetix.hbring.android;

import com.mitetix.hbring.android.model.FacadeImpl;
import com.mitetix.hbring.android.model.ModelFacade;

public class DI {

	private Config conf;
	private MyApplication application;
	private static DI instance;
	private ModelFacade model;

	public static DI i(){return instance;}

	private DI(MyApplication gApp) {
		instance = this;
		application = gApp;
		conf = new Config(gApp);
		model = new FacadeImpl();
	}
	

	
	public static void init(MyApplication gApp){
		if(instance == null){
			instance = new DI(gApp);
		}
	}
	
	public Config getConf(){
		return conf;
	}

	public MyApplication getApp(){
		return application;
	}

	public ModelFacade getModel() {
		return model;
	}
}
