/*
 * Enumerates the kinds of check, each with a display name; only PROXY exists.
 */
package br.briritia.aap.check;

public enum CheckType {

	
	PROXY("Proxy")
	
	;
	
	private String name;
	CheckType(String name){
		this.name = name;

	}
	public String getName(){
		return name;
	}

}
