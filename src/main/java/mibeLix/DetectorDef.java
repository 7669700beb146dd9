/*
 * Describes one detector by its center frequency and a bandwidth string that is either "LP" or a
 * number, plus its laser and what is assigned to it. fitsDetector, getLowEnd and getHighEnd all
 * derive the same window: LP runs from the frequency up to PanelWizard.LP_MAX, otherwise half the
 * bandwidth lies on each side. updateDetector replaces the assignment fields in one call but
 * leaves laser, frequency, bandwidth and dump untouched.
 */
package mibeLix;

import com.treestar.lib.parsing.ParseUtil;

public class DetectorDef {
	
	private String bandwidth;
	private LaserDef laser;
	private boolean isUsed;
	private boolean isDump;
	private int frequency; 
	private String chrome; 
	private String secondary;
	private String target;
	
	DetectorDef(String bandwidth, LaserDef laser, int frequency, boolean used, String eChrome, String secondary, String target, boolean dump){
		setBandwidth(bandwidth);
		setLaser(laser);
		setFrequency(frequency);
		setUsed(used);
		setDump(dump);
		setChrome(eChrome);
		setSecondary(secondary);
		setTarget(target);
	}

	public String getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(String bandwidth) {
		this.bandwidth = bandwidth;
	}

	public LaserDef getLaser() {
		return laser;
	}

	public void setLaser(LaserDef laser) {
		this.laser = laser;
	}

	/**
	 * True only when the used flag is set and the detector is not a dump, so a dump detector never
	 * reports used even after setUsed(true).
	 */
	public boolean isUsed() {
		if((isUsed == true) && (! isDump()))
			return true;
		else
			return false;
		
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public boolean isDump() {
		return isDump;
	}

	public void setDump(boolean isDump) {
		this.isDump = isDump;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public String getChrome() {
		return chrome;
	}

	public void setChrome(String eChrome) {
		this.chrome = eChrome;
	}
	
	public void setSecondary(String secondary){
		this.secondary = secondary;
	}
	
	public String getSecondary(){
		return secondary;
	}
	
	public String getTarget(){
		return target;
	}
	
	public void setTarget(String target){
		this.target = target;
	}
	
	public void updateDetector(boolean used, String eChrome, String secondary, String target){
		setUsed(used);
		setTarget(target);
		setChrome(eChrome);
		setSecondary(secondary);
	}

	/**
	 * Builds the window as getLowEnd/getHighEnd do, then also accepts the emission shifted by 5
	 * either way; e.g. bandwidth "45" at frequency 530 gives 530-22 to 530+22 after integer
	 * halving, so 556 fails alone but 556-5=551 passes.
	 */
	public boolean fitsDetector(int eChromeEmission) {
		Range detectorRange;
		if ("LP".equals(this.bandwidth))
			detectorRange = new Range(this.frequency, PanelWizard.LP_MAX);
		else {
			int value =	ParseUtil.getInteger(this.bandwidth);
			detectorRange = new Range (this.frequency - value/2, this.frequency + value/2);
		}
		if (detectorRange.enclosesAll(eChromeEmission))
			return true;
		else if(detectorRange.enclosesAll(eChromeEmission-5))
			return true;
		else if((detectorRange.enclosesAll(eChromeEmission+5)) )
			return true;
		else
			return false;
	}
	
	public int getLowEnd(){
		if("LP".equals(getBandwidth()))
			return getFrequency();
		else
			return getFrequency() - ParseUtil.getInteger(getBandwidth()) / 2;
	}
	
	/**
	 * LP detectors have no numeric width, so their window is capped by PanelWizard.LP_MAX.
	 */
	public int getHighEnd(){
		if("LP".equals(getBandwidth()))
			return PanelWizard.LP_MAX;
		else
			return getFrequency() + ParseUtil.getInteger(getBandwidth()) / 2;
	}
}
