package mibeLix;

/**
 * Holds one laser of the cytometer: its name and its wavelength.
 */
public class LaserDef {
	
	private String name;
	/**
	 * Wavelength despite the field name; the tests find a laser by it, as 488 or 633.
	 */
	private int freq;
	
	public LaserDef(String name, int freq){
		this.name = name;
		this.freq = freq;
	}

	public String getName() {
		return name;
	}

	public int getFreq() {
		return freq;
	}
}
