/*
 * Holds a named record of an emission value, an excitation value, three Range values and a dye
 * flag; the constructor fills all of them, and plain getters and setters then read or replace
 * them.
 */
package mibeLix;

public class ChromeDef {
	
	private String name;
	private int emission;
	private int excite;
	private Range e20;
	private Range e60;
	private Range e80;
	private boolean isDye;
	
	/**
	 * Package-private, so only classes in mibeLix can build one; each argument goes through its
	 * setter, so any check later added to a setter also runs here.
	 */
	ChromeDef(String name, int emission, int excite, Range e20, Range e60, Range e80, boolean isDye){
		setName(name);
		setEmission(emission); 
		setExcitation(excite); 
		setE20(e20);
		setE60(e60); 
		setE80(e80); 
		setDye(isDye); 
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEmission() {
		return emission;
	}

	public void setEmission(int emission) {
		this.emission = emission;
	}

	public int getExcitation() {
		return excite;
	}

	public void setExcitation(int excite) {
		this.excite = excite;
	}

	public Range getE20() {
		return e20;
	}

	public void setE20(Range e20) {
		this.e20 = e20;
	}

	public Range getE60() {
		return e60;
	}

	public void setE60(Range e60) {
		this.e60 = e60;
	}

	public Range getE80() {
		return e80;
	}

	public void setE80(Range e80) {
		this.e80 = e80;
	}

	public boolean isDye() {
		return isDye;
	}

	public void setDye(boolean isDye) {
		this.isDye = isDye;
	}
	
	
}
