package br.briritia.aap.check;

public enum CheckType {

	
	PROXY("Proxy")
	
	;
	
	private String string;
	CheckType(String string){
		this.string = string;

	}
	/**
	 * Returns the display label given to the constant, e.g. "Proxy" for PROXY.
	 */
	public String getName(){
		return string;
	}

}
