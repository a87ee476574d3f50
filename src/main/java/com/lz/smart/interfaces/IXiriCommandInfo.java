package com.lz.smart.interfaces;

/**
 * Supplies a command string through getXiriCommand; callers decide what to do with it.
 */
public interface IXiriCommandInfo {
	/**
	 * Get the command information.
	 * 
	 * @return the command
	 */
	public String getXiriCommand();
}
