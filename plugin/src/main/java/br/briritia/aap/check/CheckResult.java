package br.briritia.aap.check;

public class CheckResult {

	private boolean failed;
	private CheckType type;
	private String message;

	public CheckResult(boolean failed, CheckType type, String message) {
		this.failed = failed;
		this.type = type;
		this.message = message;
	}

	/**
	 * True when the player must be kept out.
	 */
	public boolean failed() {
		return failed;
	}

	/**
	 * The text shown on the console after the prefix when the check failed.
	 */
	public String getMessage() {
		return message;
	}

}
