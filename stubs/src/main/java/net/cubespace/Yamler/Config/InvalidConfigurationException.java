// Stand-in for Yamler (not the real project): thrown when a config cannot be read or written.
package net.cubespace.Yamler.Config;

public class InvalidConfigurationException extends Exception {
	public InvalidConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
