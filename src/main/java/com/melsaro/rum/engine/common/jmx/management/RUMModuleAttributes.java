package com.melsaro.rum.engine.common.jmx.management;

import java.io.Serializable;

/**
 * The class represents attributes of RUM modules
 * 
 * 
 */
public class RUMModuleAttributes implements Serializable{

	
	/**
	 * Bit flags for installedOn. They may be added together, as 1 + 2 = 3 for both machine roles.
	 */
	static final int EXIST_ON_PRIMARY = 1;
	static final int EXIST_ON_SECONDARY = 2;
	
	public final static int LIFE_CYCLE_INIT_AUTO = 0;
	public final static int LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL = 1;
	
	
	public final static int MANDATORY_MUST = 0;
	public final static int MANDATORY_ALLOW_FAIL = 1;
	
	private int id;
	private String name;
	/**
	 * Bit mask of EXIST_ON_* flags.
	 */
	private int installedOn;
	private int mandatory = MANDATORY_ALLOW_FAIL;		//	Means that module startup can failed
	private int lifeCycleInitiator = LIFE_CYCLE_INIT_AUTO; //	0 for automatic init or 1 for initializing module from RUM Services Control
	private int sequence = -1;		//	Identifies the loading sequence of modules, -1 if none
	
	/**
	 * Uses default attributes for everything but id and name
	 * @param id
	 * @param name
	 */
	public RUMModuleAttributes(int id, String name){
		// Defaults are primary only, auto init, allowed to fail, and no load sequence.
		this(id, name, EXIST_ON_PRIMARY, LIFE_CYCLE_INIT_AUTO, MANDATORY_ALLOW_FAIL, -1);
	}
	
	/**
	 * Full Ctor.
	 * @param id
	 * @param name
	 * @param installedOn
	 * @param lifeCycleInitiator
	 * @param mandatory
	 * @param sequence
	 */
	public RUMModuleAttributes(int id, String name,  int installedOn, int lifeCycleInitiator, int mandatory, int sequence){
		this.id = id;
		this.name = name;
		this.installedOn = installedOn;
		this.mandatory = mandatory;
		this.lifeCycleInitiator = lifeCycleInitiator;
		this.sequence = sequence;
	}
	
	/**
	 * @return Returns the id.
	 */
	public int getID() {
		return id;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	public boolean isOnPrimary(){
		// Tests one bit, so a value of 3 is true both here and in isOnSecondary.
		return (installedOn & EXIST_ON_PRIMARY) > 0;
	}
	
	public boolean isOnSecondary(){
		return (installedOn & EXIST_ON_SECONDARY) > 0;
	}
	
	public int getMandatory() {
		return mandatory;
	}

	public int getLifeCycleInitiator() {
		return lifeCycleInitiator;
	}
	
	public int getSequence() {
		return sequence;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public void setName(String name){
		this.name = name;
	}

	public void setInstalledOn(int installedOn){
		this.installedOn = installedOn;
	}

	public void setMandatory(int mandatory) {
		this.mandatory = mandatory;
	}

	public void setLifeCycleInitiator(int lifeCycleInitiator) {
		this.lifeCycleInitiator = lifeCycleInitiator;
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer("RUMModuleAttributes: \n");
		buffer.append("ID: ").append(id).append("\n");
		buffer.append("Name: ").append(name).append("\n");
		buffer.append("installedOn: ").append(installedOn).append("\n");
		buffer.append("Mandatory: ").append(mandatory).append("\n");
		buffer.append("lifeCycleInitiator: ").append(lifeCycleInitiator).append("\n");
		buffer.append("sequence: ").append(sequence).append("\n");
		
		return buffer.toString();
	}
}
